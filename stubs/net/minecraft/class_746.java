// Stand-in for Minecraft's ClientPlayerEntity: a name, a block position, a facing, a connection
// and the chat lines this player has seen, each printed as it appears.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_746 {
    public final String name;
    public final class_634 networkHandler;
    public final List<class_2561> chat = new ArrayList<>();
    public class_2338 position = new class_2338(0, 64, 0);
    public class_2350 facing = class_2350.NORTH;

    public class_746(String name, class_634 networkHandler) {
        this.name = name;
        this.networkHandler = networkHandler;
    }

    public class_2350 method_5735() {
        return facing;
    }

    public class_2338 method_24515() {
        return position;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        chat.add(message);
        System.out.println("[chat] " + message.getString());
    }
}
