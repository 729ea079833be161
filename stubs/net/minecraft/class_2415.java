// Stand-in for Minecraft's BlockMirror.
package net.minecraft;

public enum class_2415 {
    NONE, LEFT_RIGHT, FRONT_BACK
}
