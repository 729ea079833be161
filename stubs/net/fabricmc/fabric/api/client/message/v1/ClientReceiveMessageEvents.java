// Stand-in for Fabric API's ClientReceiveMessageEvents: an incoming line is shown only when every
// listener allows it.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(listeners -> (message, signature, indicator, body, sender) ->
        listeners.stream().allMatch(listener -> listener.allowReceiveChatMessage(message, signature, indicator, body, sender)));
    public static final Event<AllowGame> ALLOW_GAME = new Event<>(listeners -> (message, overlay) ->
        listeners.stream().allMatch(listener -> listener.allowReceiveGameMessage(message, overlay)));

    /**
     * Fabric API types these last four arguments; this stub takes plain Object.
     */
    public interface AllowChat {
        boolean allowReceiveChatMessage(class_2561 message, Object signature, Object indicator, Object body, Object sender);
    }

    public interface AllowGame {
        boolean allowReceiveGameMessage(class_2561 message, boolean overlay);
    }
}
