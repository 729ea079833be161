// Stand-in for Litematica's FileType: a schematic file's kind, told by its extension.
package fi.dy.masa.litematica.util;

import java.io.File;
import java.util.Locale;

public enum FileType {
    LITEMATIC, SCHEM, SCHEMATIC, UNKNOWN;

    public static FileType fromFile(File file) {
        for (FileType type : values()) {
            if (file.getName().endsWith("." + type.name().toLowerCase(Locale.ROOT))) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
