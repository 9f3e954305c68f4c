/*
 * Frees a leaving player's state when the quit event fires. It passes the player's UUID first to
 * the player data manager and then to the trigger evaluator.
 */
package com.velleFen.vjourney.listeners;

import com.velleFen.vjourney.VJourney;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    private final VJourney plugin;

    public PlayerQuitListener(VJourney plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Read once and passed to both managers, so each one drops entries for the same player.
        UUID uuid = event.getPlayer().getUniqueId();
        // Salva os dados e libera os estados em memória
        plugin.getPlayerDataManager().unloadPlayer(uuid);
        plugin.getTriggerEvaluator().unloadPlayer(uuid);
    }
}
