// Stand-in for Litematica's DataManager: the game's placements and its schematics folder.
package fi.dy.masa.litematica.data;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import java.io.File;
import net.minecraft.class_310;

public class DataManager {
    private static final SchematicPlacementManager PLACEMENTS = new SchematicPlacementManager();

    public static SchematicPlacementManager getSchematicPlacementManager() {
        return PLACEMENTS;
    }

    public static File getSchematicsBaseDirectory() {
        return new File(class_310.method_1551().field_1697, "schematics");
    }
}
