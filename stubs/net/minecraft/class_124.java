// Stand-in for Minecraft's Formatting: the colours the mod uses.
package net.minecraft;

public enum class_124 {
    GREEN, GOLD, RED, YELLOW;

    public static final class_124 field_1060 = GREEN, field_1065 = GOLD, field_1061 = RED, field_1054 = YELLOW;
}
