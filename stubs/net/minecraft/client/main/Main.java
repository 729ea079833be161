// Stand-in for the game and its Fabric loader: starts the mods that fabric.mod.json names, lists
// their key bindings, joins a world as "Player" and plays the lines of standard input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import fi.dy.masa.litematica.util.FileType;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_746;

/**
 * Unlike the game's real entry point, which parses many launch options and opens a window, this
 * reads only --gameDir, builds one mod's client entrypoints, then runs handle on each
 * standard-input line, printing any RuntimeException message and then the selected placement.
 */
public class Main {
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {};
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    public static void main(String[] args) throws Exception {
        int gameDir = Arrays.asList(args).indexOf("--gameDir");
        start(new File(gameDir < 0 ? "." : args[gameDir + 1]));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                handle(line);
            } catch (RuntimeException e) {
                System.out.println("[error] " + e.getMessage());
            }
            System.out.println("[placement] " + describe(DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement()));
        }
    }

    /** Starts each client entrypoint of fabric.mod.json, prints the controls list and joins a world. */
    public static void start(File gameDir) throws Exception {
        class_310.method_1551().field_1697 = gameDir;
        JsonObject mod = readJson("fabric.mod.json");
        // Real Fabric also accepts entrypoint objects with a language adapter and gathers them
        // from every loaded mod; here each entry must be a plain class name with a no-argument
        // constructor.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        JsonObject names = readJson("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        for (class_304 key : KeyBindingHelper.KEY_BINDINGS) {
            System.out.println("[key] " + names.get(key.translationKey).getAsString()
                + " (" + names.get(key.category).getAsString() + ") = " + key.code);
        }
        join();
    }

    /** The player "Player" at 0 64 0 facing north, on a server that broadcasts each sent line. */
    public static void join() {
        class_310 client = class_310.method_1551();
        client.field_1724 = new class_746("Player", new class_634(line -> receive(true, "<" + client.field_1724.name + "> " + line)));
        dispatcher = new CommandDispatcher<>();
        // Fabric passes a command registry access here; this stub passes null.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    /** Plays one input line, as the README lists them. */
    public static void handle(String line) {
        class_746 player = class_310.method_1551().field_1724;
        SchematicPlacementManager placements = DataManager.getSchematicPlacementManager();
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "load" -> {
                LitematicaSchematic schematic = LitematicaSchematic.createFromFile(DataManager.getSchematicsBaseDirectory(), rest, FileType.fromFile(new File(rest)));
                if (schematic == null) {
                    throw new IllegalArgumentException("Cannot read schematics/" + rest);
                }
                SchematicPlacement placement = SchematicPlacement.createFor(schematic, player.method_24515(), rest.replaceFirst("\\.[^.]*$", ""), true, true);
                placements.addSchematicPlacement(placement, true);
                placements.setSelectedSchematicPlacement(placement);
            }
            case "tp" -> {
                String[] xyz = rest.split(" ");
                player.position = new class_2338(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            }
            case "face" -> player.facing = class_2350.valueOf(rest.toUpperCase(Locale.ROOT));
            case "key" -> {
                KeyBindingHelper.KEY_BINDINGS.stream().filter(key -> key.translationKey.equals(rest)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown key binding: " + rest)).press();
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(class_310.method_1551());
            }
            case "chat" -> receive(true, rest);
            case "game" -> receive(false, rest);
            case "click" -> {
                class_5250 shown = (class_5250) player.chat.get(player.chat.size() - 1);
                handle(Stream.concat(Stream.of(shown), shown.method_10855().stream())
                    .map(part -> ((class_5250) part).method_10866().method_10970()).filter(Objects::nonNull).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Nothing to click")).method_10844());
            }
            default -> {
                if (!line.startsWith("/")) {
                    throw new IllegalArgumentException("Unknown input: " + line);
                }
                dispatcher.execute(line.substring(1), SOURCE);
            }
        }
    }

    /** A chat or game message arrives and is shown only where the receive events allow it. */
    public static void receive(boolean chat, String text) {
        class_2561 message = class_2561.method_43470(text);
        // Fabric gives this event the signed message, sender profile, parameters and receive time;
        // this stub passes only the text, with nulls for the rest.
        if (chat ? ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(message, null, null, null, null)
                 : ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, false)) {
            class_310.method_1551().field_1724.method_7353(message, false);
        }
    }

    /** NAME X Y Z ROTATION MIRROR, or none. */
    public static String describe(SchematicPlacement placement) {
        if (placement == null) {
            return "none";
        }
        class_2338 origin = placement.getOrigin();
        return String.join(" ", placement.getName(), origin.x() + " " + origin.y() + " " + origin.z(),
            placement.getRotation().name(), placement.getMirror().name());
    }

    private static JsonObject readJson(String resource) {
        return JsonParser.parseReader(new InputStreamReader(
            Main.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
