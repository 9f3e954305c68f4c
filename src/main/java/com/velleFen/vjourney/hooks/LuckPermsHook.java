/*
 * Answers permission checks through LuckPerms' cached permission data when its API was obtained at
 * construction. Otherwise it uses the player's own Bukkit permission check.
 */
package com.velleFen.vjourney.hooks;

import com.velleFen.vjourney.VJourney;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class LuckPermsHook {

    private final VJourney plugin;
    private LuckPerms api;
    private boolean enabled = false;

    public LuckPermsHook(VJourney plugin) {
        this.plugin = plugin;
        // Obtains the API only when LuckPerms is enabled. If LuckPermsProvider.get fails, enabled
        // stays false and every check uses the Bukkit method.
        if (Bukkit.getPluginManager().isPluginEnabled("LuckPerms")) {
            try {
                this.api = LuckPermsProvider.get();
                this.enabled = true;
                plugin.getLogger().info("LuckPerms integrado.");
            } catch (Exception e) {
                plugin.getLogger().warning("Falha ao conectar com LuckPerms: " + e.getMessage());
            }
        }
    }

    public boolean isEnabled() { return enabled; }

    public boolean hasPermission(Player player, String permission) {
        if (!enabled || api == null) {
            return player.hasPermission(permission);
        }
        try {
            User user = api.getPlayerAdapter(Player.class).getUser(player);
            // asBoolean maps an undefined permission to false. Any exception here also falls back
            // to the Bukkit check.
            return user.getCachedData().getPermissionData().checkPermission(permission).asBoolean();
        } catch (Exception e) {
            return player.hasPermission(permission);
        }
    }
}
