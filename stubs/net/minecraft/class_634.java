// Stand-in for Minecraft's ClientPlayNetworkHandler: each chat line sent goes to the server, which
// the host plays.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_634 {
    public final List<String> sent = new ArrayList<>();
    private final Consumer<String> server;

    public class_634(Consumer<String> server) {
        this.server = server;
    }

    public void method_45729(String line) {
        sent.add(line);
        System.out.println("[sent] " + line);
        server.accept(line);
    }
}
