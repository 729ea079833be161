// Stand-in for Litematica's LitematicaSchematic: a schematic known by its file, whose contents are
// not read.
package fi.dy.masa.litematica.schematic;

import fi.dy.masa.litematica.util.FileType;
import java.io.File;

public class LitematicaSchematic {
    private final File file;

    private LitematicaSchematic(File file) {
        this.file = file;
    }

    /** The schematic of that file, or null when it is not a readable file. */
    public static LitematicaSchematic createFromFile(File dir, String fileName, FileType type) {
        File file = new File(dir, fileName);
        return file.isFile() && file.canRead() ? new LitematicaSchematic(file) : null;
    }

    public File getFile() {
        return file;
    }
}
