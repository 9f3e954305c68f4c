/*
 * Stops vanilla advancements from sticking when the config disables them. For any advancement in
 * the "minecraft" namespace, it suppresses the chat announcement now. One tick later it revokes
 * every awarded criterion, so the player loses the advancement again. Advancements from other
 * namespaces pass through untouched.
 */
package com.velleFen.vjourney.listeners;

import com.velleFen.vjourney.VJourney;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;

public class AdvancementListener implements Listener {

    private final VJourney plugin;

    public AdvancementListener(VJourney plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAdvancementDone(PlayerAdvancementDoneEvent event) {
        NamespacedKey key = event.getAdvancement().getKey();
        if (plugin.getConfigManager().isDisableVanillaAdvancements()
                && key.getNamespace().equals("minecraft")) {
            // Revoke the vanilla advancement one tick later
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // Progress is read inside the delayed task, so the criteria awarded by this event
                // are among those revoked.
                AdvancementProgress progress =
                        event.getPlayer().getAdvancementProgress(event.getAdvancement());
                progress.getAwardedCriteria().forEach(progress::revokeCriteria);
            }, 1L);
            // remove the vanilla chat message
            event.message(null);
        }
    }
}
