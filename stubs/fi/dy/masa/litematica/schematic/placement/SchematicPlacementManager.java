// Stand-in for Litematica's SchematicPlacementManager: keeps the placements, one of them selected.
package fi.dy.masa.litematica.schematic.placement;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;

public class SchematicPlacementManager {
    private final List<SchematicPlacement> placements = new ArrayList<>();
    private SchematicPlacement selected;

    public SchematicPlacement getSelectedSchematicPlacement() {
        return selected;
    }

    public void setSelectedSchematicPlacement(SchematicPlacement placement) {
        selected = placement;
    }

    public List<SchematicPlacement> getAllSchematicsPlacements() {
        return placements;
    }

    /**
     * printMessages is ignored in this stub; Litematica uses it to decide whether to show a
     * message.
     */
    public void addSchematicPlacement(SchematicPlacement placement, boolean printMessages) {
        placements.add(placement);
    }

    public void nudgePositionOfCurrentSelection(class_2350 direction, int amount) {
        if (selected != null) {
            selected.setOrigin(selected.getOrigin().method_10079(direction, amount), null);
        }
    }

    public void setPositionOfCurrentSelectionTo(class_2338 position, class_310 client) {
        if (selected != null) {
            selected.setOrigin(position, null);
        }
    }
}
