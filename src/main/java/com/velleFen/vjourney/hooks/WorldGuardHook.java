package com.velleFen.vjourney.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionQuery;
import com.velleFen.vjourney.VJourney;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Region checks for REGION_ENTER triggers, through WorldGuard's query API.
 */
public class WorldGuardHook {

    private boolean enabled = false;

    public WorldGuardHook(VJourney plugin) {
        if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
            this.enabled = true;
            plugin.getLogger().info("WorldGuard integrado.");
        }
    }

    public boolean isEnabled() { return enabled; }

    /**
     * True when a region that applies at the player's location has this id, ignoring case.
     */
    public boolean isInRegion(Player player, String regionId) {
        if (!enabled) return false;
        RegionQuery query = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
        for (ProtectedRegion region : query.getApplicableRegions(BukkitAdapter.adapt(player.getLocation()))) {
            if (region.getId().equalsIgnoreCase(regionId)) return true;
        }
        return false;
    }
}
