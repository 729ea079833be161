/*
 * Boots the game once, then before each test points the client at a fresh temporary game folder
 * with an empty schematics folder, empties the shared placement manager and joins. Each test
 * creates schematic files, feeds script lines through play, and checks one or more of three
 * things: the chat lines with their colours, the lines sent over the connection, or the selected
 * placement as selected describes it. CLIENT, PLACEMENTS and KEY_BINDINGS are static and shared by
 * all tests, and of these only the placements are reset.
 */
package com.jalretix.litematicasync;

import static net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper.KEY_BINDINGS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod as the example host does: started once from fabric.mod.json, then played line by line. */
class LitematicaSyncClientTest {
    private static final class_310 CLIENT = class_310.method_1551();
    private static final SchematicPlacementManager PLACEMENTS = DataManager.getSchematicPlacementManager();
    /**
     * Tail of every share announcement; expected lines are built as "★ " plus the sender plus this
     * text.
     */
    private static final String SHARED = " ha compartido una ubicación de Litematica. [Sincronizar Litematica]";

    @TempDir
    Path gameDir;

    @BeforeAll
    static void startGame() throws Exception {
        Main.start(new File("target"));
    }

    @BeforeEach
    void cleanState() throws IOException {
        // Set this before anything touches schematics, because DataManager resolves that folder
        // from field_1697 on each call.
        CLIENT.field_1697 = gameDir.toFile();
        Files.createDirectory(gameDir.resolve("schematics"));
        // The manager is shared by all tests, so both its list and its selection are reset before
        // the placement counts asserted later.
        PLACEMENTS.getAllSchematicsPlacements().clear();
        PLACEMENTS.setSelectedSchematicPlacement(null);
        Main.join();
    }

    private void schematic(String name) throws IOException {
        // Makes an empty file; createFile throws on a name that already exists.
        Files.createFile(gameDir.resolve("schematics").resolve(name));
    }

    /**
     * Line forms used here are tp, face, load, key plus a translation key, chat and game for
     * incoming messages, and / for client commands.
     */
    private static void play(String... lines) {
        for (String line : lines) {
            Main.handle(line);
        }
    }

    private static List<class_2561> chat() {
        return CLIENT.field_1724.chat;
    }

    private static void assertLine(int index, class_124 color, String text) {
        // Checks the whole text, siblings included, and the colour of the outer style; the "§c"
        // and "§a" prefixes are part of the expected text itself.
        assertEquals(text, chat().get(index).getString());
        assertEquals(color, ((class_5250) chat().get(index)).method_10866().method_10973());
    }

    private static String selected() {
        // The format is name, origin, rotation and mirror, as in "house 0 64 0 NONE NONE".
        return Main.describe(PLACEMENTS.getSelectedSchematicPlacement());
    }

    @Test
    void startRegistersTheNineKeysAndBothCommands() {
        // -1 is GLFW's unknown key, so move_to_player and rotate_schematic start unbound; this
        // order also puts nudge_forward at index 1.
        assertEquals(List.of("share=" + GLFW_KEY_Y, "nudge_forward=" + GLFW_KEY_UP, "nudge_backward=" + GLFW_KEY_DOWN,
                "nudge_left=" + GLFW_KEY_LEFT, "nudge_right=" + GLFW_KEY_RIGHT, "move_to_player=-1",
                "nudge_up=" + GLFW_KEY_PAGE_UP, "nudge_down=" + GLFW_KEY_PAGE_DOWN, "rotate_schematic=-1"),
            KEY_BINDINGS.stream().map(key -> key.translationKey.replace("key.litematicasync.", "") + "=" + key.code).toList());
        assertTrue(KEY_BINDINGS.stream().allMatch(key -> key.category.equals("category.litematicasync.general")));

        play("/litesync_share", "/litesync_apply 1 2 3 NONE NONE");
        assertLine(0, class_124.RED, "§c¡No tienes ninguna esquemática seleccionada en Litematica!");
        assertLine(1, class_124.RED, "§c¡Por favor, carga y selecciona una esquemática en Litematica primero!");
    }

    @Test
    void shareSendsTheSelectedPlacement() throws IOException {
        schematic("house.litematic");
        // load places the schematic at the player's position, so the origin becomes 3 65 -7.
        play("tp 3 65 -7", "load house.litematic");
        PLACEMENTS.getSelectedSchematicPlacement().setRotation(class_2470.CLOCKWISE_180, null);
        PLACEMENTS.getSelectedSchematicPlacement().setMirror(class_2415.LEFT_RIGHT, null);
        // The key and the command send the same line: marker, origin, rotation, mirror and file
        // name.
        play("key key.litematicasync.share", "/litesync_share");
        String line = "#litesync 3 65 -7 CLOCKWISE_180 LEFT_RIGHT house.litematic";
        assertEquals(List.of(line, line), CLIENT.field_1724.networkHandler.sent);

        PLACEMENTS.setSelectedSchematicPlacement(null);
        // With no selection nothing is sent, and a red line is printed instead.
        play("key key.litematicasync.share");
        assertEquals(2, CLIENT.field_1724.networkHandler.sent.size());
        assertLine(2, class_124.RED, "§c¡No tienes ninguna esquemática seleccionada en Litematica!");
    }

    @Test
    void receivedShareBecomesAnAnnouncementWithAButton() {
        String data = "1 2 3 NONE NONE house.litematic";
        // Shares that arrive as chat or as game messages both become announcements; plain chat is
        // shown unchanged.
        play("chat <Steve> #litesync " + data, "game <Steve> #litesync " + data, "chat <Steve> hola");
        assertEquals(List.of("★ Steve" + SHARED, "★ Steve" + SHARED, "<Steve> hola"), chat().stream().map(class_2561::getString).toList());

        // The button is the first sibling of the announcement.
        class_2583 button = ((class_5250) ((class_5250) chat().get(0)).method_10855().get(0)).method_10866();
        assertEquals(class_124.GREEN, button.method_10973());
        assertTrue(button.method_10984());
        assertEquals(class_2558.class_2559.RUN_COMMAND, button.method_10970().method_10845());
        assertEquals("/litesync_apply " + data, button.method_10970().method_10844());
        assertEquals("Haz clic para aplicar esta ubicación a tu esquemática seleccionada.", button.method_10969().method_10891().getString());
    }

    @Test
    void applyMovesTurnsAndSelectsThePlacementOfTheSharedFile() throws IOException {
        schematic("tower.litematic");
        schematic("house.litematic");
        // Tower is named even though house was loaded last, so the tower placement is moved,
        // turned and selected, and no third placement is made.
        play("load tower.litematic", "load house.litematic", "/litesync_apply 4 70 9 COUNTERCLOCKWISE_90 FRONT_BACK tower.litematic");
        assertEquals(2, PLACEMENTS.getAllSchematicsPlacements().size());
        assertSame(PLACEMENTS.getAllSchematicsPlacements().get(0), PLACEMENTS.getSelectedSchematicPlacement());
        assertEquals("tower 4 70 9 COUNTERCLOCKWISE_90 FRONT_BACK", selected());
        assertEquals("house 0 64 0 NONE NONE", Main.describe(PLACEMENTS.getAllSchematicsPlacements().get(1)));
        assertLine(0, class_124.GREEN, "§a¡Ubicación de Litematica sincronizada a: tower!");
    }

    @Test
    void nudgeKeysFollowTheFacing() throws IOException {
        schematic("house.litematic");
        // Facing east, forward is +x, left is -z and right is +z; each step starts where the last
        // one ended, so x goes 0, 1, 0 and z goes 0, -1, 0.
        play("load house.litematic", "face east");
        String[][] steps = {{"forward", "1 64 0"}, {"backward", "0 64 0"}, {"left", "0 64 -1"}, {"right", "0 64 0"}, {"up", "0 65 0"}, {"down", "0 64 0"}};
        for (String[] step : steps) {
            play("key key.litematicasync.nudge_" + step[0]);
            assertEquals("house " + step[1] + " NONE NONE", selected(), step[0]);
        }

        // press() queues one press on nudge_forward; the key line moves x to 1 without taking it,
        // and the queued press moves x to 2 only when the end-of-tick listeners run.
        KEY_BINDINGS.get(1).press();
        play("key key.litematicasync.nudge_forward");
        assertEquals("house 1 64 0 NONE NONE", selected());
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
        assertEquals("house 2 64 0 NONE NONE", selected());
    }

    @Test
    void moveToPlayerKeyPutsTheOriginAtThePlayer() throws IOException {
        schematic("house.litematic");
        play("load house.litematic", "tp 12 70 -3", "key key.litematicasync.move_to_player");
        assertEquals("house 12 70 -3 NONE NONE", selected());
    }

    @Test
    void rotateKeyTurnsAQuarterClockwise() throws IOException {
        schematic("house.litematic");
        // Each press adds a clockwise quarter turn.
        play("load house.litematic", "key key.litematicasync.rotate_schematic");
        assertEquals("house 0 64 0 CLOCKWISE_90 NONE", selected());
        play("key key.litematicasync.rotate_schematic");
        assertEquals("house 0 64 0 CLOCKWISE_180 NONE", selected());
    }

    @Test
    void senderIsTheTextBeforeTheMarker() {
        // The sender is the text before the marker without a trailing "»" (so "[VIP] Steve"); with
        // no text there it is "Alguien".
        play("chat [VIP] Steve » #litesync 1 2 3 NONE NONE a", "game #litesync 1 2 3 NONE NONE a");
        assertEquals(List.of("★ [VIP] Steve" + SHARED, "★ Alguien" + SHARED), chat().stream().map(class_2561::getString).toList());
    }

    @Test
    void applyLoadsTheSharedFileFromTheSchematicsFolderOnly() throws IOException {
        schematic("tower.litematic");
        schematic("house.litematic");
        Files.createFile(gameDir.resolve("outside.litematic"));
        play("/litesync_apply 1 2 3 NONE NONE tower.litematic");
        assertEquals("tower 1 2 3 NONE NONE", selected());
        // A name without an extension, "house", still finds house.litematic.
        play("/litesync_apply 4 5 6 NONE LEFT_RIGHT house");
        assertEquals("house 4 5 6 NONE LEFT_RIGHT", selected());

        // The file exists in the game folder, outside schematics, so it is not loaded: a yellow
        // line is printed and the data go to the current selection.
        play("/litesync_apply 7 8 9 CLOCKWISE_90 NONE ../outside.litematic");
        assertLine(2, class_124.YELLOW, "El archivo ../outside.litematic no se encontró en tu carpeta schematics. Aplicando datos a la esquemática actual.");
        assertEquals("house 7 8 9 CLOCKWISE_90 NONE", selected());
        assertEquals(2, PLACEMENTS.getAllSchematicsPlacements().size());
    }

    @Test
    void applyErrorsChangeNothing() throws IOException {
        play("/litesync_apply 1 2 3 NONE NONE missing.litematic");
        assertLine(1, class_124.RED, "§c¡Por favor, carga y selecciona una esquemática en Litematica primero!");

        schematic("house.litematic");
        // A non-number coordinate prints the parse error in red; a line with too few fields adds
        // no chat line, as the count of three shows, and house stays put.
        play("load house.litematic", "/litesync_apply x 2 3 NONE NONE a", "/litesync_apply 1 2 3 NONE");
        assertLine(2, class_124.RED, "§cError al sincronizar: For input string: \"x\"");
        assertEquals(3, chat().size());
        assertEquals("house 0 64 0 NONE NONE", selected());
    }

    @Test
    void schematicFileNameFallsBackToThePlacementName() {
        // With no schematic, the file name falls back to the placement name plus .litematic.
        SchematicPlacement unsaved = SchematicPlacement.createFor(null, new class_2338(0, 0, 0), "House", true, true);
        assertEquals("House.litematic", Compat.getSchematicFileName(unsaved));
    }
}
