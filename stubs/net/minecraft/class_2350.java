// Stand-in for Minecraft's Direction.
package net.minecraft;

public enum class_2350 {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public static final class_2350 field_11033 = DOWN, field_11036 = UP;

    final int x;
    final int y;
    final int z;

    class_2350(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The opposite: the constants stand in opposite pairs. */
    public class_2350 method_10153() {
        return values()[ordinal() ^ 1];
    }

    /** North, east, south, west, north. */
    public class_2350 method_10170() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Cannot rotate " + this);
        };
    }

    public class_2350 method_10160() {
        return method_10170().method_10153();
    }
}
