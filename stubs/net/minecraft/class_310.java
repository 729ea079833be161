// Stand-in for Minecraft's MinecraftClient: the one client, its player and its game directory.
package net.minecraft;

import java.io.File;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The player, null until a world is joined. */
    public class_746 field_1724;
    /** The game directory. */
    public File field_1697 = new File(".");

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** The connection, which the player holds; null while not connected. */
    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.networkHandler;
    }
}
