/*
 * Client entry point that lets players share and apply Litematica schematic placements through
 * chat. At startup it registers key bindings, a per-tick handler that reads them to share, move or
 * rotate the selected placement, two client commands and incoming-message listeners. Sharing sends
 * a public "#litesync x y z ROTATION MIRROR file" message. On receivers, handleIncomingMessage
 * hides it and shows a button that runs /litesync_apply with the same data, and applyPlacement
 * then finds or loads the matching schematic and sets its origin, rotation and mirror. The key
 * binding fields are static and stay null when Compat cannot build a binding, so each use checks
 * for null first.
 */
package com.jalretix.litematicasync;

import com.mojang.brigadier.arguments.StringArgumentType;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.util.FileType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;

public class LitematicaSyncClient implements ClientModInitializer {

    /**
     * Each field stays null when Compat.createKeyBinding returned null, and its action is then
     * skipped on every tick.
     */
    private static class_304 shareKeyBinding;
    private static class_304 nudgeForward;
    private static class_304 nudgeBackward;
    private static class_304 nudgeLeft;
    private static class_304 nudgeRight;
    private static class_304 moveToPlayer;
    private static class_304 nudgeUp;
    private static class_304 nudgeDown;
    private static class_304 rotateSchematic;

    @Override
    public void onInitializeClient() {
        // Registrar atajo global para compartir
        class_304 kb = Compat.createKeyBinding(
            "key.litematicasync.share",
            GLFW.GLFW_KEY_Y,
            "category.litematicasync.general"
        );
        if (kb != null) {
            shareKeyBinding = KeyBindingHelper.registerKeyBinding(kb);
        }

        // The arrow-key bindings nudge relative to the player's facing and the Page Up/Down
        // bindings nudge vertically. Each is registered only if it was built.
        class_304 nF = Compat.createKeyBinding("key.litematicasync.nudge_forward", GLFW.GLFW_KEY_UP, "category.litematicasync.general");
        if (nF != null) nudgeForward = KeyBindingHelper.registerKeyBinding(nF);

        class_304 nB = Compat.createKeyBinding("key.litematicasync.nudge_backward", GLFW.GLFW_KEY_DOWN, "category.litematicasync.general");
        if (nB != null) nudgeBackward = KeyBindingHelper.registerKeyBinding(nB);

        class_304 nL = Compat.createKeyBinding("key.litematicasync.nudge_left", GLFW.GLFW_KEY_LEFT, "category.litematicasync.general");
        if (nL != null) nudgeLeft = KeyBindingHelper.registerKeyBinding(nL);

        class_304 nR = Compat.createKeyBinding("key.litematicasync.nudge_right", GLFW.GLFW_KEY_RIGHT, "category.litematicasync.general");
        if (nR != null) nudgeRight = KeyBindingHelper.registerKeyBinding(nR);

        // GLFW_KEY_UNKNOWN gives no default key, so this action does nothing until the user binds it.
        class_304 mtp = Compat.createKeyBinding("key.litematicasync.move_to_player", GLFW.GLFW_KEY_UNKNOWN, "category.litematicasync.general");
        if (mtp != null) moveToPlayer = KeyBindingHelper.registerKeyBinding(mtp);

        class_304 nUp = Compat.createKeyBinding("key.litematicasync.nudge_up", GLFW.GLFW_KEY_PAGE_UP, "category.litematicasync.general");
        if (nUp != null) nudgeUp = KeyBindingHelper.registerKeyBinding(nUp);

        class_304 nDn = Compat.createKeyBinding("key.litematicasync.nudge_down", GLFW.GLFW_KEY_PAGE_DOWN, "category.litematicasync.general");
        if (nDn != null) nudgeDown = KeyBindingHelper.registerKeyBinding(nDn);
        
        // Rotation also starts without a default key, like move-to-player.
        class_304 rSch = Compat.createKeyBinding("key.litematicasync.rotate_schematic", GLFW.GLFW_KEY_UNKNOWN, "category.litematicasync.general");
        if (rSch != null) rotateSchematic = KeyBindingHelper.registerKeyBinding(rSch);

        // Escuchar la pulsación del atajo en cada tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (shareKeyBinding != null) {
                // The share binding is polled in a while loop, so sharePlacement runs once for
                // each true result of method_1436. The bindings below use a single if, so each one
                // acts at most once per tick.
                while (shareKeyBinding.method_1436()) {
                    sharePlacement(client);
                }
            }

            // The movement actions need field_1724, because both facing and position come from it.
            // The share loop runs before this check because sharePlacement does its own null
            // check.
            if (client.field_1724 != null) {
                class_2350 facing = client.field_1724.method_5735(); // Lo que el jugador mira

                // Forward uses the facing from method_5735. The bindings named backward, left and
                // right apply method_10153, method_10160 and method_10170 to that same facing, and
                // each moves the current selection by one block.
                if (nudgeForward != null && nudgeForward.method_1436()) {
                    DataManager.getSchematicPlacementManager().nudgePositionOfCurrentSelection(facing, 1);
                }
                if (nudgeBackward != null && nudgeBackward.method_1436()) {
                    DataManager.getSchematicPlacementManager().nudgePositionOfCurrentSelection(facing.method_10153(), 1);
                }
                if (nudgeLeft != null && nudgeLeft.method_1436()) {
                    DataManager.getSchematicPlacementManager().nudgePositionOfCurrentSelection(facing.method_10160(), 1);
                }
                if (nudgeRight != null && nudgeRight.method_1436()) {
                    DataManager.getSchematicPlacementManager().nudgePositionOfCurrentSelection(facing.method_10170(), 1);
                }
                // Up and down use the fixed directions field_11036 and field_11033, whatever way
                // the player faces.
                if (nudgeUp != null && nudgeUp.method_1436()) {
                    DataManager.getSchematicPlacementManager().nudgePositionOfCurrentSelection(class_2350.field_11036, 1);
                }
                if (nudgeDown != null && nudgeDown.method_1436()) {
                    DataManager.getSchematicPlacementManager().nudgePositionOfCurrentSelection(class_2350.field_11033, 1);
                }

                if (moveToPlayer != null && moveToPlayer.method_1436()) {
                    // Moves the selection's origin to the block position returned by method_24515
                    // for the player.
                    DataManager.getSchematicPlacementManager().setPositionOfCurrentSelectionTo(client.field_1724.method_24515(), client);
                }

                // Each press combines the current rotation with field_11463 through method_10501.
                // Nothing happens when no placement is selected.
                if (rotateSchematic != null && rotateSchematic.method_1436()) {
                    SchematicPlacement sel = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
                    if (sel != null) {
                        class_2470 rot = sel.getRotation();
                        sel.setRotation(rot.method_10501(class_2470.field_11463), null);
                    }
                }
            }
        });
        
        // Registrar el comando /litesync_share
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("litesync_share")
                .executes(context -> {
                    // The command context does not carry the client, so the global instance from
                    // method_1551 is used. Returning 1 reports success to brigadier.
                    sharePlacement(class_310.method_1551());
                    return 1;
                })
            );
        });

        // Interceptar mensajes entrantes para detectar las coordenadas #litesync
        // Usamos ALLOW_CHAT y ALLOW_GAME para capturar tanto mensajes de chat como del juego
        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signature, indicator, body, senderData) -> {
            // Returning false from these ALLOW callbacks stops the message from being shown, which
            // is how the raw share text is hidden.
            return handleIncomingMessage(message);
        });
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            return handleIncomingMessage(message);
        });

        // Registrar el comando local /litesync_apply
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // greedyString takes the rest of the input, spaces included, so the whole payload (x y
            // z rotation mirror file) arrives as one argument for applyPlacement to split.
            dispatcher.register(ClientCommandManager.literal("litesync_apply")
                .then(ClientCommandManager.argument("data", StringArgumentType.greedyString())
                    .executes(context -> {
                        String data = StringArgumentType.getString(context, "data");
                        applyPlacement(data);
                        return 1;
                    })
                )
            );
        });
    }

    /**
     * Looks for the first "#litesync " marker (trailing space required) anywhere in the text.
     * Everything after it becomes the apply data, and everything before it is parsed for a sender
     * name. For example, "<Builder> #litesync 10 64 -5 R M house.litematic" gives the sender
     * "Builder" and the data "10 64 -5 R M house.litematic".
     */
    private boolean handleIncomingMessage(class_2561 message) {
        String text = message.getString();
        if (text != null && text.contains("#litesync ")) {
            class_310 client = class_310.method_1551();
            int index = text.indexOf("#litesync ");
            String data = text.substring(index + "#litesync ".length());
            
            // Extraer el autor (ignorando prefijos o sufijos de chat comunes)
            String sender = "Alguien";
            // When the marker starts the text (index 0), the default sender label is kept.
            if (index > 0) {
                sender = text.substring(0, index).trim();
                // Si contiene la flecha tipo "Nombre » mensaje", quedarnos con lo que va antes de la flecha
                if (sender.contains("»")) {
                    // Only the text before the first » is kept: "[VIP] Builder » " becomes "[VIP]
                    // Builder".
                    String[] parts = sender.split("»");
                    sender = parts[0].trim();
                }
                // Eliminar signos <> si existen
                if (sender.startsWith("<") && sender.endsWith(">")) {
                    sender = sender.substring(1, sender.length() - 1);
                }
            }
            
            // Crear el botón de aplicación
            class_5250 clickable = class_2561.method_43470(" [Sincronizar Litematica]")
                .method_10862(class_2583.field_24360
                    .method_10977(class_124.field_1060) // Verde brillante
                    .method_10982(true) // Negrita
                    .method_10958(Compat.createClickEvent("/litesync_apply " + data))
                    .method_10949(Compat.createHoverEvent(class_2561.method_43470("Haz clic para aplicar esta ubicación a tu esquemática seleccionada.")))
                );
            
            class_5250 finalMsg = class_2561.method_43470("★ " + sender + " ha compartido una ubicación de Litematica.")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1065)) // Oro
                .method_10852(clickable);
                
            // The replacement line is shown only when a player exists, but the original message is
            // suppressed either way.
            if (client.field_1724 != null) {
                client.field_1724.method_7353(finalMsg, false);
            }
            // Ocultar el mensaje original del chat
            return false; // Return false to cancel the message from showing in the chat!
        }
        return true; // Allow other normal messages
    }

    /**
     * Shares the selected placement's origin, rotation and mirror enum names and its file name.
     * For example, origin (10, 64, -5) sends "#litesync 10 64 -5 R M house.litematic", where R and
     * M are the enum constant names. With no player, nothing happens, and with no selection, a red
     * error line is shown instead.
     */
    private void sharePlacement(class_310 client) {
        if (client.field_1724 == null) return;

        SchematicPlacement placement = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
        if (placement == null) {
            client.field_1724.method_7353(class_2561.method_43470("§c¡No tienes ninguna esquemática seleccionada en Litematica!")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return;
        }

        // Obtener información de la esquemática
        class_2338 origin = placement.getOrigin();
        class_2470 rot = placement.getRotation();
        class_2415 mirror = placement.getMirror();
        String fileName;
        
        String schemFileName = Compat.getSchematicFileName(placement);
        // Compat.getSchematicFileName already falls back to the placement name, so this else
        // branch only matters if it returns null.
        if (schemFileName != null) {
            fileName = schemFileName;
        } else {
            fileName = placement.getName() + ".litematic";
        }

        // Formato: "#litesync x y z rotacion espejo archivo_esquematica"
        String msg = String.format("#litesync %d %d %d %s %s %s",
            origin.method_10263(), origin.method_10264(), origin.method_10260(),
            rot.name(), mirror.name(), fileName
        );

        // Enviar como mensaje público de chat
        if (client.method_1562() != null) {
            // The message is sent only when method_1562 is non-null; otherwise nothing is sent and
            // the player gets no notice.
            client.method_1562().method_45729(msg);
        }
    }

    /**
     * Parses "x y z ROTATION MIRROR [file]" and picks a target placement. It prefers an existing
     * placement whose schematic file name equals the shared one, then one loaded from the
     * schematics folder, then the current selection. It then sets the target's origin, rotation
     * and mirror and selects it. Parse failures, such as a non-numeric coordinate or an unknown
     * enum name, are caught below and shown as a red error line.
     */
    private void applyPlacement(String data) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        try {
            // trim plus a split limit of 6 turns "1 2 3 R M my house.litematic" into six parts,
            // keeping "my house.litematic" whole. Consecutive spaces give empty fields that fail
            // parsing, and fewer than five parts does nothing silently.
            String[] parts = data.trim().split(" ", 6);
            if (parts.length >= 5) {
                int x = Integer.parseInt(parts[0]);
                int y = Integer.parseInt(parts[1]);
                int z = Integer.parseInt(parts[2]);
                // toUpperCase lets lower-case names through, and valueOf throws
                // IllegalArgumentException for any name the enum lacks.
                class_2470 rot = class_2470.valueOf(parts[3].toUpperCase());
                class_2415 mirror = class_2415.valueOf(parts[4].toUpperCase());
                String fileName = parts.length > 5 ? parts[5] : null;

                SchematicPlacement targetPlacement = null;

                // 1. Buscar si el archivo ya existe en las colocaciones actuales
                if (fileName != null) {
                    // Matching uses the exact file name only, not the path, and the first
                    // placement in the list that matches wins.
                    for (SchematicPlacement p : DataManager.getSchematicPlacementManager().getAllSchematicsPlacements()) {
                        String sName = Compat.getSchematicFileName(p);
                        if (sName != null && sName.equals(fileName)) {
                            targetPlacement = p;
                            break;
                        }
                    }

                    // 2. Si no está en los placements, intentar buscarlo en la carpeta schematics
                    if (targetPlacement == null) {
                        File dir = Compat.getSchematicsBaseDirectory();
                        // Without a schematics directory, the method returns silently, with no
                        // message and without falling back to the selected placement.
                        if (dir == null) return;

                        File schematicFile = new File(dir, fileName);

                        boolean found = schematicFile.exists();
                        // Extensions are added only when the name has no dot and the exact file is
                        // absent. They are tried in the order .litematic, .schem, .schematic, and
                        // the first that exists wins: "house" with only house.schem present
                        // becomes "house.schem".
                        if (!found && !fileName.contains(".")) {
                            if (new File(dir, fileName + ".litematic").exists()) {
                                fileName = fileName + ".litematic";
                                schematicFile = new File(dir, fileName);
                                found = true;
                            } else if (new File(dir, fileName + ".schem").exists()) {
                                fileName = fileName + ".schem";
                                schematicFile = new File(dir, fileName);
                                found = true;
                            } else if (new File(dir, fileName + ".schematic").exists()) {
                                fileName = fileName + ".schematic";
                                schematicFile = new File(dir, fileName);
                                found = true;
                            }
                        }

                        // The file must be a regular file whose canonical path lies strictly
                        // inside the schematics directory. A name like "../x.litematic" resolves
                        // outside it and goes to the not-found branch below.
                        if (found && schematicFile.isFile() && isInsideDirectory(dir, schematicFile)) {
                            // Cargar la esquemática y colocarla
                            FileType type = FileType.fromFile(schematicFile);
                            // The possibly extended fileName is passed together with dir, so the
                            // loader opens the same file that was checked above.
                            LitematicaSchematic schematic = Compat.createFromFile(dir, fileName, type);
                            if (schematic != null) {
                                String cleanName = fileName.replace(".litematic", "").replace(".schem", "").replace(".schematic", "");
                                targetPlacement = SchematicPlacement.createFor(
                                    schematic,
                                    new class_2338(x, y, z),
                                    cleanName,
                                    true,
                                    true
                                );
                                // The newly loaded placement is registered with the manager, then
                                // gets the shared origin, rotation and mirror below like any other
                                // target.
                                DataManager.getSchematicPlacementManager().addSchematicPlacement(targetPlacement, true);
                            }
                        } else {
                            // Reached when the file is missing or fails the directory check.
                            // Execution continues to the selected-placement fallback.
                            client.field_1724.method_7353(class_2561.method_43470("El archivo " + fileName + " no se encontró en tu carpeta schematics. Aplicando datos a la esquemática actual.")
                                .method_10862(class_2583.field_24360.method_10977(class_124.field_1054)), false);
                        }
                    }
                }

                // Also covers the cases of no file name in the data and a schematic that failed to
                // load.
                if (targetPlacement == null) {
                    targetPlacement = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
                }

                if (targetPlacement != null) {
                    // Aplicar ubicación
                    targetPlacement.setOrigin(new class_2338(x, y, z), null);
                    targetPlacement.setRotation(rot, null);
                    targetPlacement.setMirror(mirror, null);

                    // Selecting the target makes the nudge and rotate key bindings act on it
                    // afterwards.
                    DataManager.getSchematicPlacementManager().setSelectedSchematicPlacement(targetPlacement);

                    client.field_1724.method_7353(class_2561.method_43470("§a¡Ubicación de Litematica sincronizada a: " + targetPlacement.getName() + "!")
                        .method_10862(class_2583.field_24360.method_10977(class_124.field_1060)), false);
                } else {
                    client.field_1724.method_7353(class_2561.method_43470("§c¡Por favor, carga y selecciona una esquemática en Litematica primero!")
                        .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
                }
            }
        } catch (Exception e) {
            // getMessage can be null, for example for a NullPointerException, in which case the
            // line ends in the text "null".
            client.field_1724.method_7353(class_2561.method_43470("§cError al sincronizar: " + e.getMessage())
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and Path.startsWith matches
     * whole name elements. So base /s with /s/sub/a.litematic gives true, /s2/a.litematic gives
     * false, and /s itself gives false. An IOException during canonicalization counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            Path base = dir.getCanonicalFile().toPath();
            Path target = file.getCanonicalFile().toPath();
            return target.startsWith(base) && !target.equals(base);
        } catch (IOException e) {
            return false;
        }
    }
}
