// Stand-in for Minecraft's BlockRotation: quarter turns clockwise.
package net.minecraft;

public enum class_2470 {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public static final class_2470 field_11463 = CLOCKWISE_90;

    public class_2470 method_10501(class_2470 rotation) {
        return values()[(ordinal() + rotation.ordinal()) % 4];
    }
}
