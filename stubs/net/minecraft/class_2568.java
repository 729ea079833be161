// Stand-in for Minecraft's HoverEvent.
package net.minecraft;

public class class_2568 {
    private final class_5247 action;
    private final class_2561 contents;

    public class_2568(class_5247 action, class_2561 contents) {
        this.action = action;
        this.contents = contents;
    }

    /** The text shown on hover. */
    public class_2561 method_10891() {
        return contents;
    }

    /**
     * Only SHOW_TEXT here; Minecraft also has SHOW_ITEM and SHOW_ENTITY.
     */
    public enum class_5247 {
        SHOW_TEXT;

        public static final class_5247 field_24342 = SHOW_TEXT;
    }
}
