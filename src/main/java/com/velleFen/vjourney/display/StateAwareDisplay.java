/*
 * Renders one achievement advancement per player, choosing its lore by the player's status from
 * TriggerEvaluator: completed, progress or blocked, with empty completed or progress lore falling
 * back to the blocked lore. The chosen lore gets %current% replaced by the player's counter from
 * PlayerDataManager under the key category/achievement, then PlaceholderAPI placeholders when that
 * plugin is loaded, and getDescription turns each resulting line into a component. A toast shows
 * only when enabled for this advancement and the player has completed it; chat announcements are
 * always off.
 */
package com.velleFen.vjourney.display;

import com.fren_gor.ultimateAdvancementAPI.advancement.display.AbstractPerPlayerAdvancementDisplay;
import com.fren_gor.ultimateAdvancementAPI.advancement.display.AdvancementFrameType;
import com.fren_gor.ultimateAdvancementAPI.util.display.DefaultStyle;
import com.velleFen.vjourney.VJourney;
import com.velleFen.vjourney.models.AchievementStatus;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StateAwareDisplay extends AbstractPerPlayerAdvancementDisplay {

    private final VJourney plugin;
    private final String categoryId;
    private final String achievementId;
    private final ItemStack icon;
    private final String legacyTitle;
    private final List<String> blockedLore;
    private final List<String> progressLore;
    private final List<String> completedLore;
    private final AdvancementFrameType frame;
    private final float x;
    private final float y;
    private final boolean showToast;

    /**
     * The lore lists are stored as given and must be non-null, since getLoreForPlayer calls
     * isEmpty and stream on them; unlike the root display, neither the title nor the lore is
     * colour-translated in this class.
     */
    public StateAwareDisplay(VJourney plugin, String categoryId, String achievementId,
                             Material icon, int modelData, String legacyTitle,
                             List<String> blockedLore, List<String> progressLore, List<String> completedLore,
                             AdvancementFrameType frame, float x, float y, boolean showToast) {
        this.plugin = plugin;
        this.categoryId = categoryId;
        this.achievementId = achievementId;

        ItemStack stack = new ItemStack(icon);
        // A modelData of 0 or below leaves the item without custom model data; a positive value
        // such as 1001 is written into the item meta once here, not on each render.
        if (modelData > 0) {
            ItemMeta meta = stack.getItemMeta();
            if (meta != null) {
                meta.setCustomModelData(modelData);
                stack.setItemMeta(meta);
            }
        }

        this.icon = stack;
        this.legacyTitle = legacyTitle;
        this.blockedLore = blockedLore;
        this.progressLore = progressLore;
        this.completedLore = completedLore;
        this.frame = frame;
        this.x = x;
        this.y = y;
        this.showToast = showToast;
    }

    private AchievementStatus resolveStatus(OfflinePlayer player) {
        // Looked up on every call, so lore and toast always reflect the evaluator's status at that
        // moment for this player.
        return plugin.getTriggerEvaluator().getStatus(player.getUniqueId(), categoryId, achievementId);
    }

    private List<String> getLoreForPlayer(OfflinePlayer player) {
        AchievementStatus status = resolveStatus(player);
        // A switch expression over all three statuses with no default, so adding a value to
        // AchievementStatus stops this from compiling until it is handled.
        List<String> lore = switch (status) {
            case COMPLETED -> completedLore.isEmpty() ? blockedLore : completedLore;
            case PROGRESS -> progressLore.isEmpty() ? blockedLore : progressLore;
            case BLOCKED -> blockedLore;
        };
        return applyCounterPlaceholder(player, lore);
    }

    private List<String> applyCounterPlaceholder(OfflinePlayer player, List<String> lore) {
        // When no line contains %current% the counter is never fetched and the original list is
        // returned as is.
        boolean hasPlaceholder = lore.stream().anyMatch(l -> l.contains("%current%"));
        if (!hasPlaceholder) return lore;

        String key = categoryId + "/" + achievementId;
        // With a count of 3, the line "Kills: %current%/10" becomes "Kills: 3/10"; every
        // occurrence in every line is replaced.
        int count = plugin.getPlayerDataManager().getCount(player.getUniqueId(), key);

        List<String> result = new ArrayList<>(lore.size());
        for (String line : lore) {
            result.add(line.replace("%current%", String.valueOf(count)));
        }
        return result;
    }

    @Override
    public boolean doesShowToast(OfflinePlayer player) {
        // The per-advancement showToast flag must be true and the player's status must currently
        // be COMPLETED.
        if (!showToast) return false;
        return resolveStatus(player) == AchievementStatus.COMPLETED;
    }

    @Override
    public boolean doesAnnounceToChat(OfflinePlayer player) {
        return false;
    }

    @Override
    public ItemStack getIcon(OfflinePlayer player) {
        return icon.clone();
    }

    @Override
    public BaseComponent getTitle(OfflinePlayer player) {
        // The title is used without colour translation, so only PlaceholderAPI processing and
        // legacy-text parsing apply.
        String translatedTitle = legacyTitle;
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            translatedTitle = PlaceholderAPI.setPlaceholders(player, translatedTitle);
        }
        BaseComponent[] parts = TextComponent.fromLegacyText(translatedTitle);
        if (parts.length == 0) return new TextComponent(translatedTitle);
        return new TextComponent(parts);
    }

    @Override
    public List<BaseComponent> getDescription(OfflinePlayer player) {
        List<String> lore = getLegacyDescription(player);
        List<BaseComponent> result = new ArrayList<>(lore.size());
        for (String line : lore) {
            // Same one-component-per-line rule as the root display: empty lines and empty parse
            // results both become a single space.
            BaseComponent[] parts = TextComponent.fromLegacyText(line.isEmpty() ? " " : line);
            result.add(parts.length > 0 ? new TextComponent(parts) : new TextComponent(" "));
        }
        return result;
    }

    @Override
    public List<String> getLegacyDescription(OfflinePlayer player) {
        List<String> lore = getLoreForPlayer(player);
        boolean papi = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
        // Without PlaceholderAPI the returned list can be the very list held in a lore field, so
        // callers must not modify it.
        if (papi) {
            List<String> translated = new ArrayList<>(lore.size());
            for (String l : lore) {
                translated.add(PlaceholderAPI.setPlaceholders(player, l));
            }
            return translated;
        }
        return lore;
    }

    /**
     * Frame and coordinates are fixed per instance and identical for every player.
     */
    @Override public AdvancementFrameType getFrame(OfflinePlayer player) { return frame; }
    @Override public float getX(OfflinePlayer player) { return x; }
    @Override public float getY(OfflinePlayer player) { return y; }

    @Override public DefaultStyle getDefaultTitleStyle(OfflinePlayer player) { return DefaultStyle.MINECRAFT_DEFAULTS; }
    @Override public DefaultStyle getAnnouncementMessageDefaultTitleStyle(OfflinePlayer player) { return DefaultStyle.MINECRAFT_DEFAULTS; }
    @Override public DefaultStyle getDefaultDescriptionStyle(OfflinePlayer player) { return DefaultStyle.MINECRAFT_DEFAULTS; }
    @Override public DefaultStyle getAnnouncementMessageDefaultDescriptionStyle(OfflinePlayer player) { return DefaultStyle.MINECRAFT_DEFAULTS; }
}
