/*
 * Counts progress toward achievements from three server events: mob kills by a player, uncancelled
 * block breaks, and first visits to a world. The kill and break handlers walk every category's
 * achievements. For each achievement whose completed trigger matches, they add one to the player's
 * count under a "categoryId/achievementId" key. If any count rose, they schedule a single trigger
 * evaluation on the main thread for a later tick. The world handler instead records the visit,
 * saves the player's data off the main thread and schedules the same evaluation.
 */
package com.velleFen.vjourney.listeners;

import com.velleFen.vjourney.VJourney;
import com.velleFen.vjourney.managers.PlayerDataManager;
import com.velleFen.vjourney.models.AchievementModel;
import com.velleFen.vjourney.models.CategoryModel;
import com.velleFen.vjourney.models.TriggerModel;
import com.velleFen.vjourney.models.TriggerType;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;

public class AchievementEventListener implements Listener {

    private final VJourney plugin;

    public AchievementEventListener(VJourney plugin) {
        this.plugin = plugin;
    }

    // ---- Mob kill (vanilla and MythicMobs) ----

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        // Only kills credited to a player count; deaths with no player killer return before any
        // lookup.
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;

        String entityTypeName = event.getEntityType().name();
        // Stays null when the MythicMobs hook is absent or disabled, so MYTHICMOB_KILL triggers
        // then never match.
        String mythicId = null;

        if (plugin.getMythicMobsHook() != null && plugin.getMythicMobsHook().isEnabled()) {
            mythicId = plugin.getMythicMobsHook().getMythicId(event.getEntity());
        }

        PlayerDataManager pdm = plugin.getPlayerDataManager();
        Collection<CategoryModel> categories = plugin.getCategoryManager().getAll();
        boolean changed = false;

        for (CategoryModel category : categories) {
            for (AchievementModel ach : category.getAchievements()) {
                // Same key format the advancement registrar uses, so the counts line up with
                // registered advancements.
                String key = category.getId() + "/" + ach.getId();
                TriggerModel ct = ach.getCompletedTrigger();
                if (ct != null) {
                    // A MythicMobs mob still has a vanilla entity type, so one kill can count both
                    // for a MOB_KILL trigger on that type, e.g. ZOMBIE, and for a MYTHICMOB_KILL
                    // trigger on its Mythic ID; both comparisons ignore case.
                    if (ct.getType() == TriggerType.MOB_KILL
                            && entityTypeName.equalsIgnoreCase(ct.getMob())) {
                        pdm.incrementCount(killer.getUniqueId(), key);
                        changed = true;
                    } else if (ct.getType() == TriggerType.MYTHICMOB_KILL
                            && mythicId != null
                            && mythicId.equalsIgnoreCase(ct.getMob())) {
                        pdm.incrementCount(killer.getUniqueId(), key);
                        changed = true;
                    }
                }
            }
        }

        // Evaluation is scheduled once per event however many counts rose, and it runs only after
        // this event has been handled.
        if (changed) {
            plugin.getServer().getScheduler().runTask(plugin,
                    () -> plugin.getTriggerEvaluator().evaluateAll(killer));
        }
    }

    // ---- Block break ----

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        String brokenMaterial = event.getBlock().getType().name();
        PlayerDataManager pdm = plugin.getPlayerDataManager();
        Collection<CategoryModel> categories = plugin.getCategoryManager().getAll();
        boolean changed = false;

        for (CategoryModel category : categories) {
            for (AchievementModel ach : category.getAchievements()) {
                TriggerModel ct = ach.getCompletedTrigger();
                // Achievements with no configured material are skipped; otherwise the names are
                // compared ignoring case, so a STONE trigger counts only blocks whose type name is
                // STONE.
                if (ct != null && ct.getType() == TriggerType.BLOCK_BREAK
                        && ct.getTriggerMaterial() != null
                        && ct.getTriggerMaterial().name().equalsIgnoreCase(brokenMaterial)) {
                    String key = category.getId() + "/" + ach.getId();
                    pdm.incrementCount(player.getUniqueId(), key);
                    changed = true;
                }
            }
        }

        if (changed) {
            plugin.getServer().getScheduler().runTask(plugin,
                    () -> plugin.getTriggerEvaluator().evaluateAll(player));
        }
    }

    // ---- World change ----

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        String newWorld = player.getWorld().getName();

        PlayerDataManager pdm = plugin.getPlayerDataManager();
        // Only the first arrival in a world does anything; later trips return without saving or
        // evaluating.
        if (!pdm.hasVisited(player.getUniqueId(), newWorld)) {
            pdm.markVisited(player.getUniqueId(), newWorld);
            // The visit is saved at once rather than left for a later save, and the write runs off
            // the main thread.
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin,
                    () -> pdm.savePlayer(player.getUniqueId()));
            plugin.getServer().getScheduler().runTask(plugin,
                    () -> plugin.getTriggerEvaluator().evaluateAll(player));
        }
    }
}
