// Stand-in for Litematica's SchematicPlacement: a schematic put at an origin, turned and mirrored.
package fi.dy.masa.litematica.schematic.placement;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import java.io.File;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;

public class SchematicPlacement {
    private final LitematicaSchematic schematic;
    private final String name;
    private class_2338 origin;
    private class_2470 rotation = class_2470.NONE;
    private class_2415 mirror = class_2415.NONE;

    private SchematicPlacement(LitematicaSchematic schematic, class_2338 origin, String name) {
        this.schematic = schematic;
        this.origin = origin;
        this.name = name;
    }

    /**
     * enabled and enableRender are ignored here; Litematica's createFor applies them to the
     * placement.
     */
    public static SchematicPlacement createFor(LitematicaSchematic schematic, class_2338 origin, String name, boolean enabled, boolean enableRender) {
        return new SchematicPlacement(schematic, origin, name);
    }

    public String getName() {
        return name;
    }

    public class_2338 getOrigin() {
        return origin;
    }

    public class_2470 getRotation() {
        return rotation;
    }

    public class_2415 getMirror() {
        return mirror;
    }

    /**
     * feedback is ignored in this stub; Litematica sends its messages there.
     */
    public void setOrigin(class_2338 origin, Object feedback) {
        this.origin = origin;
    }

    public void setRotation(class_2470 rotation, Object feedback) {
        this.rotation = rotation;
    }

    public void setMirror(class_2415 mirror, Object feedback) {
        this.mirror = mirror;
    }

    public File getSchematicFile() {
        return schematic.getFile();
    }
}
