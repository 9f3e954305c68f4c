/*
 * Builds one UltimateAdvancementAPI tab per achievement category and answers grant, revoke and
 * status queries against those tabs. init must run first to obtain the API. registerAll then
 * creates, for each category, a virtual root plus one advancement per achievement, ordered so that
 * parents exist before their children. These are recorded in maps keyed
 * "categoryId/achievementId". Those maps, with each category's tab and hidden flag, are the shared
 * state read by the grant, revoke, show and refresh methods, and unregisterAll removes the tabs
 * and clears it all. A hidden category stays invisible to a player until one of its achievements
 * is granted to them.
 */
package com.velleFen.vjourney.managers;

import com.fren_gor.ultimateAdvancementAPI.AdvancementTab;
import com.fren_gor.ultimateAdvancementAPI.UltimateAdvancementAPI;
import com.fren_gor.ultimateAdvancementAPI.advancement.Advancement;
import com.fren_gor.ultimateAdvancementAPI.advancement.BaseAdvancement;
import com.fren_gor.ultimateAdvancementAPI.advancement.RootAdvancement;
import com.fren_gor.ultimateAdvancementAPI.advancement.display.AdvancementFrameType;
import com.fren_gor.ultimateAdvancementAPI.advancement.multiParents.MultiParentsAdvancement;
import com.fren_gor.ultimateAdvancementAPI.events.PlayerLoadingCompletedEvent;
import com.velleFen.vjourney.VJourney;
import com.velleFen.vjourney.advancement.HiddenUntilParentAdvancement;
import com.velleFen.vjourney.display.CategoryRootDisplay;
import com.velleFen.vjourney.display.StateAwareDisplay;
import com.velleFen.vjourney.models.AchievementModel;
import com.velleFen.vjourney.models.AnnounceType;
import com.velleFen.vjourney.models.CategoryModel;
import com.velleFen.vjourney.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AdvancementRegistrar {

    /**
     * ID of each category's synthetic root advancement; it is stored under "categoryId/__root__"
     * in advancementMap but never in modelMap.
     */
    private static final String VIRTUAL_ROOT_ID = "__root__";

    private final VJourney plugin;
    private UltimateAdvancementAPI api;

    /**
     * Insertion-ordered, so showAllTabs and unregisterAll walk categories in registration order;
     * only categories that finished registering appear here.
     */
    private final Map<String, AdvancementTab> tabs = new LinkedHashMap<>();
    /**
     * Also holds each category's virtual root, while modelMap has no root entries, so the
     * achievement count logged by registerAll excludes roots.
     */
    private final Map<String, Advancement> advancementMap = new ConcurrentHashMap<>(); // key: "categoryId/achId"
    private final Map<String, AchievementModel> modelMap = new ConcurrentHashMap<>();  // same key
    private final Map<String, Boolean> hiddenMap = new ConcurrentHashMap<>();         // categoryId → hidden

    public AdvancementRegistrar(VJourney plugin) {
        this.plugin = plugin;
    }

    public void init() {
        try {
            // If this throws, api stays null and registerAll refuses to register anything.
            this.api = UltimateAdvancementAPI.getInstance(plugin);
        } catch (Exception e) {
            plugin.getLogger().severe("Falha ao obter instância do UltimateAdvancementAPI: " + e.getMessage());
        }
    }

    /**
     * Categories are handled one by one; an exception in one is logged inside registerCategory and
     * the rest still register.
     */
    public void registerAll(Collection<CategoryModel> categories) {
        if (api == null) {
            plugin.getLogger().severe("UltimateAdvancementAPI não disponível.");
            return;
        }
        for (CategoryModel category : categories) {
            registerCategory(category);
        }
        plugin.getLogger().info(tabs.size() + " abas registradas com " + modelMap.size() + " conquistas.");
    }

    private void registerCategory(CategoryModel category) {
        try {
            // unregisterAll rebuilds this same "vjourney_" + ID name to remove the tab, so the two
            // must stay in sync.
            String tabName = "vjourney_" + category.getId();

            // Unregister possible stale tab in case of reload
            try {
                // Fails without effect when no tab of this name exists yet, as on the first load.
                api.unregisterAdvancementTab(tabName);
            } catch (Exception ignored) {
            }

            // Fall back to the stone background when none is configured
            String bg = category.getBackground();
            if (bg == null || bg.isBlank()) {
                bg = "textures/block/stone.png";
            }

            AdvancementTab tab = api.createAdvancementTab(tabName, bg);
            boolean isHidden = category.isHidden();

            List<AchievementModel> achievements = category.getAchievements();
            // An empty category returns before anything is put into tabs or the maps, so its tab is
            // unregistered again here, as unregisterAll would not see it.
            if (achievements == null || achievements.isEmpty()) {
                plugin.getLogger().warning("Categoria " + category.getId() + " sem conquistas. Pulando.");
                api.unregisterAdvancementTab(tabName);
                return;
            }

            // Virtual root for the category; achievements without a valid parent attach to it.
            CategoryRootDisplay catDisplay = new CategoryRootDisplay(
                    category.getMaterial(), category.getName(), category.getLore());
            RootAdvancement virtualRoot = new RootAdvancement(tab, VIRTUAL_ROOT_ID, catDisplay);
            advancementMap.put(category.getId() + "/" + VIRTUAL_ROOT_ID, virtualRoot);

            // Resolves parent IDs within this category only, by bare achievement ID; an entry
            // exists only once its achievement has been built, which is why the list is sorted
            // first.
            Map<String, Advancement> localMap = new LinkedHashMap<>();
            localMap.put(VIRTUAL_ROOT_ID, virtualRoot);

            List<AchievementModel> sorted = topologicalSortAll(achievements);
            List<BaseAdvancement> children = new ArrayList<>();

            for (AchievementModel ach : sorted) {
                String parentId = ach.getParentId();
                List<String> requiredParents = ach.getRequiredParents();

                Advancement primaryParent;
                // A missing or blank parent, or one not built in this category, attaches the
                // achievement to the virtual root.
                if (parentId == null || parentId.isBlank()) {
                    primaryParent = virtualRoot;
                } else {
                    primaryParent = localMap.get(parentId);
                    if (primaryParent == null) {
                        plugin.getLogger().warning("Parent '" + parentId + "' não encontrado para '" + ach.getId() + "'. Usando root virtual.");
                        primaryParent = virtualRoot;
                    }
                }

                StateAwareDisplay display = createDisplay(ach);
                BaseAdvancement advancement;

                // With one or no required parents the achievement links through parentId alone;
                // only two or more switch to the form where every parent is required.
                if (requiredParents != null && requiredParents.size() > 1) {
                    // AND logic: use MultiParentsAdvancement
                    Set<BaseAdvancement> parentSet = new LinkedHashSet<>();
                    for (String pid : requiredParents) {
                        Advancement p = localMap.get(pid);
                        if (p instanceof BaseAdvancement ba) {
                            parentSet.add(ba);
                        } else if (p != null) {
                            plugin.getLogger().warning("Required parent '" + pid + "' não é BaseAdvancement para '" + ach.getId() + "'. Ignorando este parent.");
                        } else {
                            plugin.getLogger().warning("Required parent '" + pid + "' não encontrado para '" + ach.getId() + "'. Ignorando este parent.");
                        }
                    }
                    // If none of the listed parents resolved, e.g. all IDs misspelled, it falls
                    // back to a single-parent advancement under primaryParent.
                    if (parentSet.isEmpty()) {
                        advancement = new BaseAdvancement(primaryParent, ach.getId(), display);
                    } else {
                        advancement = new MultiParentsAdvancement(ach.getId(), display, parentSet);
                    }
                } else if (ach.isHiddenUntilParent() && primaryParent != virtualRoot) {
                    advancement = new HiddenUntilParentAdvancement(primaryParent, ach.getId(), display);
                } else {
                    advancement = new BaseAdvancement(primaryParent, ach.getId(), display);
                }

                String key = category.getId() + "/" + ach.getId();
                advancementMap.put(key, advancement);
                modelMap.put(key, ach);
                // Adding the new advancement to localMap lets later achievements in the sorted
                // list find it as their parent.
                localMap.put(ach.getId(), advancement);
                children.add(advancement);
            }

            // All of the tab's advancements are registered in one call after the loop, when every
            // parent link has been built.
            tab.registerAdvancements(virtualRoot, children.toArray(new BaseAdvancement[0]));
            // The hidden flag and tab are recorded only after registration succeeds;
            // grantAdvancement and showAllTabs depend on both.
            hiddenMap.put(category.getId(), isHidden);
            tabs.put(category.getId(), tab);

            // Once the player's advancement data has loaded, show the tab and grant the root.
            final String catId = category.getId();
            // The handler captures this registration's tab, root and hidden flag, and runs each
            // time a player's advancement data finishes loading.
            tab.getEventManager().register(tab, PlayerLoadingCompletedEvent.class, event -> {
                Player player = event.getPlayer();
                if (!isHidden) {
                    safeShowTab(tab, player, catId);
                    safeGrantRoot(virtualRoot, player, catId);
                } else {
                    // Hidden tab: show it only if the root was granted before.
                    boolean rootPreviouslyGranted;
                    // A failed lookup counts as not granted, which keeps the hidden tab out of
                    // view.
                    try { rootPreviouslyGranted = virtualRoot.isGranted(player); }
                    catch (Exception e) { rootPreviouslyGranted = false; }

                    if (rootPreviouslyGranted) {
                        safeShowTab(tab, player, catId);
                    }
                }
                // Re-evaluate the player's triggers asynchronously
                Bukkit.getAsyncScheduler().runNow(plugin,
                        ignored -> plugin.getTriggerEvaluator().evaluateAll(player));
            });
        } catch (Exception e) {
            plugin.getLogger().severe("Erro ao registrar categoria " + category.getId() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    private StateAwareDisplay createDisplay(AchievementModel model) {
        AdvancementFrameType type;
        String ft = model.getFrameType();
        // Frame names match exactly, case included: "goal" and "challenge" pick their frames, and
        // anything else, "Goal" too, gives TASK.
        switch (ft) {
            case "goal" -> type = AdvancementFrameType.GOAL;
            case "challenge" -> type = AdvancementFrameType.CHALLENGE;
            default -> type = AdvancementFrameType.TASK;
        }

        // Toast only when the announce types include ACHIEVEMENT
        boolean showToast = model.getAnnounce() != null
                && model.getAnnounce().getTypes() != null
                && model.getAnnounce().getTypes().contains(AnnounceType.ACHIEVEMENT);

        // Each state's lore comes from its own trigger; a missing trigger or empty lore gives an
        // empty list, never null.
        List<String> blockedLore = translateLore(
                model.getBlockedTrigger() != null ? model.getBlockedTrigger().getLore() : null);
        List<String> progressLore = translateLore(
                model.getProgressTrigger() != null ? model.getProgressTrigger().getLore() : null);
        List<String> completedLore = translateLore(
                model.getCompletedTrigger() != null ? model.getCompletedTrigger().getLore() : null);

        return new StateAwareDisplay(
                plugin,
                model.getCategoryId(),
                model.getId(),
                model.getMaterial(),
                model.getModelData(),
                MessageUtils.translateColors(model.getName()),
                blockedLore,
                progressLore,
                completedLore,
                type,
                model.getX(),
                model.getY(),
                showToast
        );
    }

    private List<String> translateLore(List<String> raw) {
        if (raw == null || raw.isEmpty()) return List.of();
        // Colour codes are translated line by line, and the returned list is unmodifiable.
        return raw.stream().map(MessageUtils::translateColors).toList();
    }

    /**
     * Does nothing for an unknown achievement or a category without a registered tab, and skips
     * the grant when it is already held, so repeated calls do not grant twice.
     */
    public void grantAdvancement(Player player, String categoryId, String achievementId) {
        String key = categoryId + "/" + achievementId;
        Advancement adv = advancementMap.get(key);
        AdvancementTab tab = tabs.get(categoryId);
        if (adv == null || tab == null) return;

        try {
            if (!adv.isGranted(player)) {
                adv.grant(player);
            }
            // For hidden tabs: grant the virtual root and show the tab.
            if (hiddenMap.getOrDefault(categoryId, false)) {
                Advancement vRoot = advancementMap.get(categoryId + "/" + VIRTUAL_ROOT_ID);
                safeGrantRoot(vRoot, player, categoryId);
                safeShowTab(tab, player, categoryId);
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Erro ao conceder '" + key + "' para " + player.getName() + ": " + e.getMessage());
        }
    }

    /**
     * Only the achievement itself is revoked; the virtual root and tab visibility are left as they
     * are, so a hidden tab stays shown.
     */
    public void revokeAdvancement(Player player, String categoryId, String achievementId) {
        String key = categoryId + "/" + achievementId;
        Advancement adv = advancementMap.get(key);
        if (adv == null) return;

        try {
            if (adv.isGranted(player)) {
                adv.revoke(player);
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Erro ao revogar '" + key + "': " + e.getMessage());
        }
    }

    /**
     * Gives false for an unknown key and when the API lookup throws.
     */
    public boolean isGranted(Player player, String categoryId, String achievementId) {
        String key = categoryId + "/" + achievementId;
        Advancement adv = advancementMap.get(key);
        try {
            return adv != null && adv.isGranted(player);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hidden categories are skipped; they become visible only through grantAdvancement or the load
     * handler.
     */
    public void showAllTabs(Player player) {
        for (Map.Entry<String, AdvancementTab> entry : tabs.entrySet()) {
            if (!hiddenMap.getOrDefault(entry.getKey(), false)) {
                safeShowTab(entry.getValue(), player, entry.getKey());
                Advancement vRoot = advancementMap.get(entry.getKey() + "/" + VIRTUAL_ROOT_ID);
                safeGrantRoot(vRoot, player, entry.getKey());
            }
        }
    }

    private void safeShowTab(AdvancementTab tab, Player player, String catId) {
        try {
            tab.showTab(player);
        } catch (Exception e) {
            plugin.getLogger().warning("Erro ao mostrar aba '" + catId + "' para " + player.getName() + ": " + e.getMessage());
        }
    }

    private void safeGrantRoot(Advancement vRoot, Player player, String catId) {
        // A root that was never registered looks up as null and is ignored here.
        if (vRoot == null) return;
        try {
            if (!vRoot.isGranted(player)) vRoot.grant(player);
        } catch (Exception e) {
            plugin.getLogger().warning("Erro ao conceder root virtual de '" + catId + "': " + e.getMessage());
        }
    }

    /**
     * The maps are cleared even when the API was never obtained; after this, every lookup finds
     * nothing until registerAll runs again.
     */
    public void unregisterAll() {
        if (api != null) {
            for (String catId : tabs.keySet()) {
                try {
                    api.unregisterAdvancementTab("vjourney_" + catId);
                } catch (Exception e) {
                    plugin.getLogger().warning("[unregisterAll] Falha '" + catId + "': " + e.getClass().getSimpleName() + " - " + e.getMessage());
                }
            }
        }
        tabs.clear();
        advancementMap.clear();
        modelMap.clear();
        hiddenMap.clear();
    }

    /**
     * Orders achievements so each comes after the parents it names, using depth-first post-order.
     * Example: listed as C, B, A, where C's parent is B and B's parent is A, visiting C recurses
     * to B and then A, giving A, B, C.
     */
    private List<AchievementModel> topologicalSortAll(List<AchievementModel> achievements) {
        Map<String, AchievementModel> byId = new LinkedHashMap<>();
        for (AchievementModel a : achievements) byId.put(a.getId(), a);

        Set<String> visited = new LinkedHashSet<>();
        List<AchievementModel> result = new ArrayList<>();
        for (AchievementModel a : achievements) {
            visitAll(a, byId, visited, result);
        }
        return result;
    }

    private void visitAll(AchievementModel node, Map<String, AchievementModel> byId,
                           Set<String> visited, List<AchievementModel> result) {
        // An ID already seen is never added again, so a cycle ends the recursion and duplicate IDs
        // yield one entry.
        if (visited.contains(node.getId())) {
            return; // cycle guard
        }
        visited.add(node.getId());

        // Required parents take precedence: when any are listed, parentId is not followed for
        // ordering, and parent IDs from outside this category are ignored.
        List<String> allParents = node.getRequiredParents();
        if (allParents != null && !allParents.isEmpty()) {
            for (String pid : allParents) {
                if (byId.containsKey(pid)) {
                    visitAll(byId.get(pid), byId, visited, result);
                }
            }
        } else {
            String pid = node.getParentId();
            if (pid != null && !pid.isBlank() && byId.containsKey(pid)) {
                visitAll(byId.get(pid), byId, visited, result);
            }
        }
        result.add(node); // post-order: parents come before children
    }

    /**
     * Returns the live map rather than a copy, so callers see later registrations and clears.
     */
    public Map<String, AchievementModel> getModelMap() {
        return modelMap;
    }

    public Map<String, Advancement> getAdvancementMap() {
        return advancementMap;
    }

    public UltimateAdvancementAPI getApi() {
        return api;
    }

    public AdvancementTab getTab(String categoryId) {
        return tabs.get(categoryId);
    }

    /**
     * Does nothing when the category is unknown or its tab is not shown to the player; otherwise
     * it asks the API to update the tab's advancements for the player's team.
     */
    public void refreshDisplayForPlayer(Player player, String categoryId) {
        AdvancementTab tab = tabs.get(categoryId);
        if (tab == null || !tab.isShownTo(player)) return;
        try {
            tab.updateAdvancementsToTeam(player);
        } catch (Exception e) {
            plugin.getLogger().warning("Erro ao atualizar display de '" + categoryId + "' para " + player.getName() + ": " + e.getMessage());
        }
    }
}
