/*
 * Loads a joining player's stored data by UUID through the plugin's player data manager, as soon
 * as the join event fires.
 */
package com.velleFen.vjourney.listeners;

import com.velleFen.vjourney.VJourney;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final VJourney plugin;

    public PlayerJoinListener(VJourney plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Abas e avaliação ficam com o AdvancementRegistrar (PlayerLoadingCompletedEvent)
        plugin.getPlayerDataManager().loadPlayer(event.getPlayer().getUniqueId());
    }
}
