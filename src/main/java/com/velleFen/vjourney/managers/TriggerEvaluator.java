/*
 * Polls every online player on a fixed-rate async task and keeps, per player, an in-memory map of
 * each achievement's status keyed "categoryId/achievementId". Each poll first marks as COMPLETED
 * any achievement the advancement registrar reports as granted. It then re-evaluates each
 * achievement: unmet required parents force BLOCKED, a met completion trigger gives COMPLETED, a
 * failed one on a non-persistent completed entry drops it to PROGRESS, and otherwise the progress
 * trigger picks PROGRESS or BLOCKED. Kill and block-break triggers compare a stored counter, while
 * the rest query hooks or the player directly. The status map is written at once on the polling
 * thread, while grants, revocations, announcements and display refreshes are queued on the
 * main-thread scheduler.
 */
package com.velleFen.vjourney.managers;

import com.velleFen.vjourney.VJourney;
import com.velleFen.vjourney.hooks.WorldGuardHook;
import com.velleFen.vjourney.models.AchievementModel;
import com.velleFen.vjourney.models.AchievementStatus;
import com.velleFen.vjourney.models.CategoryModel;
import com.velleFen.vjourney.models.TriggerModel;
import com.velleFen.vjourney.models.TriggerType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Avalia triggers a cada X segundos sem eventos Bukkit — polling puro.
 */
public class TriggerEvaluator {

    /**
     * Config, hooks, registrar and managers are all reached through this reference and looked up
     * on each call.
     */
    private final VJourney plugin;

    // Estados em memória: UUID -> Map<"cat/conq", AchievementStatus>
    private final Map<UUID, Map<String, AchievementStatus>> playerStates = new ConcurrentHashMap<>();

    /**
     * volatile so the flag set by stopPolling is seen by the scheduler thread. stopPolling also
     * cancels the task, so a startPolling right after it leaves a single loop running.
     */
    private volatile boolean running = false;
    /**
     * Handle of the last scheduled loop; it stays null until startPolling runs, which is why
     * stopPolling checks it.
     */
    private ScheduledTask pollingTask;

    public TriggerEvaluator(VJourney plugin) {
        this.plugin = plugin;
    }

    /**
     * Inicia o loop assíncrono de polling.
     */
    public void startPolling() {
        // The flag is set before scheduling so the first tick does not cancel itself.
        running = true;
        // Read once, in seconds, and used as both the initial delay and the period, so a changed
        // value only applies after stopPolling and startPolling.
        int interval = plugin.getConfigManager().getTriggerCheckInterval();

        // The task runs off the main thread, and each run walks every online player in turn.
        pollingTask = Bukkit.getAsyncScheduler().runAtFixedRate(plugin, task -> {
            // A tick that finds the flag cleared cancels its own task, in addition to the cancel
            // done by stopPolling.
            if (!running) {
                task.cancel();
                return;
            }
            // Avalia em thread assíncrona, mas ações na main thread
            for (Player player : Bukkit.getOnlinePlayers()) {
                // Catching per player keeps one failing evaluation from skipping the remaining
                // players in this tick.
                try {
                    evaluateAll(player);
                } catch (Exception e) {
                    plugin.getLogger().warning("Erro ao avaliar triggers para " + player.getName() + ": " + e.getMessage());
                }
            }
        }, interval, interval, TimeUnit.SECONDS);
    }

    /**
     * Para o polling.
     */
    public void stopPolling() {
        // Clearing the flag first makes any tick that still fires cancel itself.
        running = false;
        if (pollingTask != null) pollingTask.cancel();
    }

    /**
     * Avalia todas as conquistas de todas as categorias para um jogador.
     */
    public void evaluateAll(Player player) {
        // A null or offline player returns before any state map is created for it.
        if (player == null || !player.isOnline()) return;
        UUID uuid = player.getUniqueId();

        // The per-player map is created on the first poll for that player and is a
        // ConcurrentHashMap like the outer one.
        Map<String, AchievementStatus> states = playerStates.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());

        AdvancementRegistrar registrar = plugin.getAdvancementRegistrar();
        CategoryManager categoryManager = plugin.getCategoryManager();
        
        // Primeira passagem: Sincroniza com o estado real dos advancements do Minecraft
        for (CategoryModel category : categoryManager.getAll()) {
            for (AchievementModel achievement : category.getAchievements()) {
                String key = category.getId() + "/" + achievement.getId();
                // A key not yet in the map counts as BLOCKED.
                AchievementStatus current = states.getOrDefault(key, AchievementStatus.BLOCKED);
                if (current != AchievementStatus.COMPLETED) {
                    // When the registrar reports the advancement as granted, the entry is forced
                    // to COMPLETED. The second pass then treats it as done for parent checks, even
                    // on the first poll after the map was created.
                    if (registrar.isGranted(player, category.getId(), achievement.getId())) {
                        states.put(key, AchievementStatus.COMPLETED);
                    }
                }
            }
        }

        // Segunda passagem: Avalia triggers normais
        for (CategoryModel category : categoryManager.getAll()) {
            // Achievements run in list order, so a parent listed before its child can reach
            // COMPLETED in this pass and unlock the child at once; a parent listed after it
            // unblocks the child only on the next poll.
            for (AchievementModel achievement : category.getAchievements()) {
                evaluateAchievement(player, category, achievement, states);
            }
        }

    }

    /**
     * Decides one achievement's next status in a fixed order (parents, completion, revocation,
     * then progress), and only the first branch that applies writes the map. Example: with a
     * required parent at PROGRESS and the child at PROGRESS, the child becomes BLOCKED and no
     * trigger is read.
     */
    private void evaluateAchievement(Player player, CategoryModel category,
            AchievementModel achievement, Map<String, AchievementStatus> states) {

        String key = category.getId() + "/" + achievement.getId();
        AchievementStatus currentStatus = states.getOrDefault(key, AchievementStatus.BLOCKED);
        AdvancementRegistrar registrar = plugin.getAdvancementRegistrar();

        // Verificar pai requerido
        if (achievement.isRequireParent()) {
            // Every listed parent must be COMPLETED, and the first one that is not ends the
            // evaluation.
            for (String reqParent : achievement.getRequiredParents()) {
                // Parents are looked up only inside the same category.
                String parentKey = category.getId() + "/" + reqParent;
                AchievementStatus parentStatus = states.getOrDefault(parentKey, AchievementStatus.BLOCKED);
                if (parentStatus != AchievementStatus.COMPLETED) {
                    // The write is skipped when the entry is already BLOCKED, and no display
                    // refresh is queued for this change.
                    if (currentStatus != AchievementStatus.BLOCKED) {
                        states.put(key, AchievementStatus.BLOCKED);
                    }
                    return;
                }
            }
        }

        // Avaliar trigger de conclusão
        TriggerModel completedTrigger = achievement.getCompletedTrigger();
        // Count-based types compare a stored counter, while the other types are checked live.
        boolean completedMet = isCountBased(completedTrigger)
                ? evaluateCountTrigger(player, completedTrigger, key, true)
                : evaluateTrigger(player, completedTrigger, true);

        // The status is written before the main-thread grant is queued, so the next poll does not
        // queue the same grant again.
        if (completedMet && currentStatus != AchievementStatus.COMPLETED) {
            states.put(key, AchievementStatus.COMPLETED);
            // Grant, announcement and layout refresh run in this order on the main thread.
            Bukkit.getScheduler().runTask(plugin, () -> {
                registrar.grantAdvancement(player, category.getId(), achievement.getId());
                plugin.getAnnounceManager().announce(player, achievement);
                
                // Refresca o layout inteiro para evidenciar a nova conclusão
                registrar.refreshDisplayForPlayer(player, category.getId());
            });
            // A fresh completion skips the progress check for this poll.
            return;
        }

        // Reached when the completion trigger no longer holds for an entry marked COMPLETED.
        if (!completedMet && currentStatus == AchievementStatus.COMPLETED) {
            // Se não é persistente, revoga
            if (!achievement.isPersistent()) {
                // PROGRESS is set without consulting the progress trigger, which is only read on a
                // later poll.
                states.put(key, AchievementStatus.PROGRESS);
                Bukkit.getScheduler().runTask(plugin, () ->
                        registrar.revokeAdvancement(player, category.getId(), achievement.getId()));
            }
            // Persistent achievements stay COMPLETED even when their trigger stops holding.
            return;
        }

        // Reached only when the completion trigger still holds on a COMPLETED entry.
        if (currentStatus == AchievementStatus.COMPLETED) return; // já concluído, não reavalia progresso

        // Avaliar trigger de progresso (só se não completo)
        TriggerModel progressTrigger = achievement.getProgressTrigger();
        // For count types the progress threshold is 1, so one counted kill or block break is
        // enough for PROGRESS.
        boolean progressMet = isCountBased(progressTrigger)
                ? evaluateCountTrigger(player, progressTrigger, key, false)
                : evaluateTrigger(player, progressTrigger, false);

        // When the progress trigger fails, the status falls back to BLOCKED even if every parent
        // is met.
        AchievementStatus newStatus = progressMet ? AchievementStatus.PROGRESS : AchievementStatus.BLOCKED;
        // A refresh is queued only on a change, so a steady status costs no main-thread task.
        if (newStatus != currentStatus) {
            states.put(key, newStatus);
            Bukkit.getScheduler().runTask(plugin, () -> 
                registrar.refreshDisplayForPlayer(player, category.getId()));
        }
    }

    /**
     * Verifica se o trigger é baseado em contagem (incremental).
     */
    private boolean isCountBased(TriggerModel trigger) {
        // A missing trigger is not count-based, and evaluateTrigger then returns false for it.
        if (trigger == null) return false;
        return switch (trigger.getType()) {
            case MOB_KILL, MYTHICMOB_KILL, BLOCK_BREAK -> true;
            default -> false;
        };
    }

    /**
     * Avalia um trigger e retorna se está sendo satisfeito.
     */
    private boolean evaluateTrigger(Player player, TriggerModel trigger, boolean forCompletion) {
        // A null or NONE trigger is never satisfied, so such an achievement can only become
        // COMPLETED through the granted-advancement sync.
        if (trigger == null || trigger.getType() == TriggerType.NONE) return false;

        return switch (trigger.getType()) {
            case BQTAG -> {
                // An absent or disabled BetonQuest hook makes the trigger fail rather than throw.
                if (plugin.getBetonQuestHook() == null || !plugin.getBetonQuestHook().isEnabled()) yield false;
                yield plugin.getBetonQuestHook().hasTag(player, trigger.getValue());
            }
            case BQPOINT -> {
                if (plugin.getBetonQuestHook() == null || !plugin.getBetonQuestHook().isEnabled()) yield false;
                String pointCategory = trigger.getPointCategory();
                // A value such as "+10" becomes a minimum of 10, and text that is not a number
                // makes the trigger fail.
                String valueStr = trigger.getValue().replace("+", "").trim();
                int minValue;
                try { minValue = Integer.parseInt(valueStr); } catch (NumberFormatException e) { yield false; }
                yield plugin.getBetonQuestHook().hasPoints(player, pointCategory, minValue);
            }
            case PLACEHOLDER -> {
                if (plugin.getPapiHook() == null) yield false;
                yield plugin.getPapiHook().checkPlaceholder(player, trigger.getPlaceholder(), trigger.getValue());
            }
            case PERMISSION -> {
                // When the LuckPerms hook is present it answers instead of Bukkit's permission
                // check.
                if (plugin.getLuckPermsHook() != null) {
                    yield plugin.getLuckPermsHook().hasPermission(player, trigger.getValue());
                }
                yield player.hasPermission(trigger.getValue());
            }
            case ITEM_HOLD -> {
                if (trigger.getTriggerMaterial() == null) yield false;
                ItemStack held = player.getInventory().getItemInMainHand();
                if (held.getType() != trigger.getTriggerMaterial()) yield false;
                // A model data of 0 means any item of that material matches.
                int md = trigger.getTriggerModelData();
                if (md != 0) {
                    ItemMeta meta = held.getItemMeta();
                    yield meta != null && meta.hasCustomModelData() && meta.getCustomModelData() == md;
                }
                yield true;
            }
            case ARMOR_EQUIP -> {
                if (trigger.getTriggerMaterial() == null) yield false;
                if (trigger.isSetRequired()) {
                    yield hasFullArmorSet(player, trigger.getTriggerMaterial());
                } else {
                    // Without setRequired, any single armor slot holding the material, with
                    // matching model data when that is non-zero, is enough.
                    for (ItemStack piece : player.getInventory().getArmorContents()) {
                        if (piece != null && piece.getType() == trigger.getTriggerMaterial()) {
                            int md = trigger.getTriggerModelData();
                            if (md != 0) {
                                ItemMeta meta = piece.getItemMeta();
                                // A piece with the wrong model data is skipped so another slot can
                                // still match.
                                if (meta == null || !meta.hasCustomModelData() || meta.getCustomModelData() != md) continue;
                            }
                            yield true;
                        }
                    }
                    yield false;
                }
            }
            case WORLD_VISIT -> {
                String world = trigger.getWorld();
                // Relies on the visit record kept by the player data manager, not on the player's
                // current world.
                yield world != null && !world.isBlank()
                        && plugin.getPlayerDataManager().hasVisited(player.getUniqueId(), world);
            }
            case REGION_ENTER -> {
                WorldGuardHook wgHook = plugin.getWorldGuardHook();
                // Region membership is checked live, and an absent or disabled WorldGuard hook
                // fails the trigger.
                yield wgHook != null && wgHook.isEnabled() && wgHook.isInRegion(player, trigger.getRegion());
            }
            // Count types return false here because evaluateAchievement routes them to
            // evaluateCountTrigger.
            case MOB_KILL, MYTHICMOB_KILL, BLOCK_BREAK, NONE -> false;
        };
    }

    /**
     * Avalia um trigger baseado em contagem (requiredCount).
     */
    private boolean evaluateCountTrigger(Player player, TriggerModel trigger, String achievementKey, boolean forCompletion) {
        // The counter is stored under the same "category/achievement" key as the status, so the
        // progress and completion checks read one shared counter.
        int count = plugin.getPlayerDataManager().getCount(player.getUniqueId(), achievementKey);
        // Example: with requiredCount 20 and a count of 5, progress holds (5 >= 1) but completion
        // does not (5 < 20).
        int required = forCompletion ? trigger.getRequiredCount() : 1;
        return count >= required;
    }

    /**
     * Verifica se o jogador está usando um conjunto completo de armadura do tier identificado pela peça.
     */
    private boolean hasFullArmorSet(Player player, Material piece) {
        // Extrai o prefixo do tier: DIAMOND_HELMET -> DIAMOND_
        String name = piece.name();
        // The first matching prefix wins, e.g. GOLDEN_BOOTS gives GOLDEN_; a material outside
        // these six tiers can never form a set.
        String prefix = null;
        for (String tier : new String[]{"NETHERITE_", "DIAMOND_", "IRON_", "GOLDEN_", "CHAINMAIL_", "LEATHER_"}) {
            if (name.startsWith(tier)) {
                prefix = tier;
                break;
            }
        }
        if (prefix == null) return false;

        try {
            // valueOf throws IllegalArgumentException for a name that does not exist, which the
            // catch below turns into false.
            Material helmet     = Material.valueOf(prefix + "HELMET");
            Material chestplate = Material.valueOf(prefix + "CHESTPLATE");
            Material leggings   = Material.valueOf(prefix + "LEGGINGS");
            Material boots      = Material.valueOf(prefix + "BOOTS");

            ItemStack[] armor = player.getInventory().getArmorContents();
            // Índices do array de armadura: 0=boots, 1=leggings, 2=chestplate, 3=helmet
            return armor[3] != null && armor[3].getType() == helmet
                && armor[2] != null && armor[2].getType() == chestplate
                && armor[1] != null && armor[1].getType() == leggings
                && armor[0] != null && armor[0].getType() == boots;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Retorna o status atual de uma conquista para um jogador.
     */
    public AchievementStatus getStatus(UUID uuid, String categoryId, String achievementId) {
        // A player with no map yet, whether never polled or unloaded, reads as BLOCKED.
        Map<String, AchievementStatus> states = playerStates.get(uuid);
        if (states == null) return AchievementStatus.BLOCKED;
        return states.getOrDefault(categoryId + "/" + achievementId, AchievementStatus.BLOCKED);
    }

    /**
     * Remove os dados de memória de um jogador ao sair.
     */
    public void unloadPlayer(UUID uuid) {
        // Only the in-memory statuses are dropped; the next evaluateAll for this UUID rebuilds
        // them from granted advancements and triggers.
        playerStates.remove(uuid);
    }
}
