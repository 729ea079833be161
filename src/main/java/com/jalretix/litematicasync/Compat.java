/*
 * Smooths over API differences between Minecraft and Litematica releases. Each helper first tries
 * a direct call or lookup, and when that fails or the API has a different shape, it finds
 * constructors, static methods or getters by reflection. Key bindings, chat click and hover
 * events, a placement's schematic file name, the schematics base directory and schematic loading
 * each have one static method. Most failures are caught and become null or a fallback value, so
 * callers must handle null. The only shared state is CATEGORY_CACHE, which createKeyBinding fills
 * so each category string is turned into a category object once.
 */
package com.jalretix.litematicasync;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.util.FileType;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_304;

public class Compat {

    /**
     * Maps a category string to the category object built for it by reflection, so later key
     * bindings in the same category reuse one instance. Only non-null results are stored, so a
     * failed lookup is tried again on the next call.
     */
    private static final Map<String, Object> CATEGORY_CACHE = new HashMap<>();

    /**
     * Compatibilidad entre versiones de Minecraft para la creación de KeyBindings utilizando Reflection.
     */
    public static class_304 createKeyBinding(String translationKey, int code, String category) {
        // The string-category constructor is tried first. If it is missing at run time, the call
        // fails with a linkage Error rather than an Exception, which is why the catch below is
        // Throwable.
        try {
            // Constructor con la categoría como String
            return new class_304(translationKey, code, category);
        } catch (Throwable e1) {
            try {
                // La clase de categoría se toma de la primera clase anidada de class_304
                Class<?> catClass = null;
                // Takes the first entry of getDeclaredClasses. Reflection does not specify the
                // order of that array, so this only finds the category type when it is the sole or
                // first nested class of class_304.
                for (Class<?> clazz : class_304.class.getDeclaredClasses()) {
                    catClass = clazz;
                    break;
                }

                if (catClass != null) {
                    Object catInstance = CATEGORY_CACHE.get(category);
                    if (catInstance == null) {
                        // Intentar buscar un constructor que acepte un String
                        Constructor<?> catCon = null;
                        // Two ways to build a category are tried in order: a constructor taking
                        // one String, then a static method taking one String and returning the
                        // category type.
                        for (Constructor<?> c : catClass.getDeclaredConstructors()) {
                            if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == String.class) {
                                catCon = c;
                                break;
                            }
                        }
                        if (catCon != null) {
                            // setAccessible lets a non-public constructor or method be called.
                            // Without it, the newInstance or invoke call would throw and end in
                            // the outer catch.
                            catCon.setAccessible(true);
                            catInstance = catCon.newInstance(category);
                        } else {
                            // Buscar un método estático que reciba un String y devuelva la categoría
                            for (Method m : catClass.getDeclaredMethods()) {
                                if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class && m.getReturnType() == catClass) {
                                    m.setAccessible(true);
                                    catInstance = m.invoke(null, category);
                                    break;
                                }
                            }
                        }
                        if (catInstance != null) {
                            CATEGORY_CACHE.put(category, catInstance);
                        }
                    }

                    if (catInstance != null) {
                        // Ahora encontrar el constructor de class_304 (String, int, categoría)
                        for (Constructor<?> c : class_304.class.getConstructors()) {
                            if (c.getParameterCount() == 3) {
                                Class<?>[] types = c.getParameterTypes();
                                if (types[0] == String.class && types[1] == int.class && types[2] == catClass) {
                                    c.setAccessible(true);
                                    return (class_304) c.newInstance(translationKey, code, catInstance);
                                }
                            }
                        }
                        return null;
                    }
                }
                // Reached when class_304 declares no nested class or no category instance could be
                // built.
                return null;
            } catch (Throwable t) {
                // The failure is printed and swallowed, so the caller sees only null.
                t.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Compatibilidad para crear un ClickEvent que ejecuta un comando.
     */
    public static class_2558 createClickEvent(String command) {
        // Caso en que ClickEvent sea una interfaz
        try {
            // When class_2558 is an interface, each nested class is scanned for a one-String
            // constructor. A built instance is kept only if the first enum-returning public method
            // of class_2558 reports RUN_COMMAND, so nested types for other actions that also take
            // a String are skipped.
            Class<?> clickEventClass = class_2558.class;
            if (clickEventClass.isInterface()) {
                for (Class<?> clazz : clickEventClass.getDeclaredClasses()) {
                    try {
                        for (Constructor<?> c : clazz.getDeclaredConstructors()) {
                            if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == String.class) {
                                c.setAccessible(true);
                                Object inst = c.newInstance(command);
                                // Verificar la acción mediante el getter que devuelve un enum
                                Enum<?> action = null;
                                // getMethods has no fixed order, so taking the first
                                // enum-returning method gives the action only when the interface
                                // exposes one such getter.
                                for (Method m : clickEventClass.getMethods()) {
                                    if (m.getReturnType().isEnum()) {
                                        action = (Enum<?>) m.invoke(inst);
                                        break;
                                    }
                                }
                                if (action != null && action.name().equals("RUN_COMMAND")) {
                                    return (class_2558) inst;
                                }
                            }
                        }
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
        // Used when class_2558 is a class, or when the scan found nothing: build it directly from
        // the class_2559 constant field_11750 and the command. Any failure returns null.
        try {
            // Constructor ClickEvent(ClickEvent.Action, String)
            return new class_2558(class_2558.class_2559.field_11750, command);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Compatibilidad para crear un HoverEvent.
     */
    public static class_2568 createHoverEvent(class_2561 text) {
        try {
            // Same scan as createClickEvent, but any one-parameter constructor is tried with the
            // text, and the result must report SHOW_TEXT. A constructor whose parameter does not
            // accept the text throws inside the inner try and is skipped.
            Class<?> hoverEventClass = class_2568.class;
            if (hoverEventClass.isInterface()) {
                for (Class<?> clazz : hoverEventClass.getDeclaredClasses()) {
                    try {
                        for (Constructor<?> c : clazz.getDeclaredConstructors()) {
                            if (c.getParameterCount() == 1) {
                                c.setAccessible(true);
                                Object inst = c.newInstance(text);
                                Enum<?> action = null;
                                for (Method m : hoverEventClass.getMethods()) {
                                    if (m.getReturnType().isEnum()) {
                                        action = (Enum<?>) m.invoke(inst);
                                        break;
                                    }
                                }
                                if (action != null && action.name().equals("SHOW_TEXT")) {
                                    return (class_2568) inst;
                                }
                            }
                        }
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
        // Direct construction from class_2568.class_5247.field_24342 and the text; any failure
        // returns null.
        try {
            return new class_2568(class_2568.class_5247.field_24342, text);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * getSchematicFile is looked up by name so either a File or a Path return type works, and both
     * give the last path element: a file at schematics/house.litematic gives house.litematic. A
     * null result, any other type or a reflection failure falls through to the placement name plus
     * .litematic.
     */
    public static String getSchematicFileName(SchematicPlacement placement) {
        try {
            Method gf = SchematicPlacement.class.getMethod("getSchematicFile");
            Object res = gf.invoke(placement);
            if (res instanceof File) {
                return ((File) res).getName();
            } else if (res instanceof Path) {
                return ((Path) res).toFile().getName();
            }
        } catch (Exception ignored) {}
        return placement.getName() + ".litematic"; // Fallback
    }

    /**
     * The static getter is called with a null receiver. Either return type is turned into a File,
     * and a missing method, failure or other type gives null.
     */
    public static File getSchematicsBaseDirectory() {
        try {
            Method m = DataManager.class.getMethod("getSchematicsBaseDirectory");
            Object res = m.invoke(null);
            if (res instanceof File) {
                return (File) res;
            } else if (res instanceof Path) {
                return ((Path) res).toFile();
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * The File-based createFromFile is tried first, and the Path-based one only on
     * NoSuchMethodException. If the File-based method exists but throws, the result is null
     * without trying the Path form.
     */
    public static LitematicaSchematic createFromFile(File dir, String fileName, FileType type) {
        File file = new File(dir, fileName);
        try {
            Method m = LitematicaSchematic.class.getMethod("createFromFile", File.class, String.class, FileType.class);
            return (LitematicaSchematic) m.invoke(null, dir, fileName, type);
        } catch (NoSuchMethodException e) {
            try {
                Method m = LitematicaSchematic.class.getMethod("createFromFile", Path.class, String.class, FileType.class);
                return (LitematicaSchematic) m.invoke(null, dir.toPath(), fileName, type);
            } catch (Exception e2) {}
        } catch (Exception e) {}
        return null;
    }
}
