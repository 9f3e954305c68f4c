/*
 * Supplies the per-player look of a category's root advancement: a fixed icon at the tab origin
 * with a TASK frame, no toast and no chat announcement. Title and lore each go through colour
 * translation, then PlaceholderAPI if that plugin is loaded at call time, then legacy-text parsing
 * into chat components. getDescription builds on getLegacyDescription, turning each processed lore
 * line into exactly one component.
 */
package com.velleFen.vjourney.display;

import com.fren_gor.ultimateAdvancementAPI.advancement.display.AbstractPerPlayerAdvancementDisplay;
import com.fren_gor.ultimateAdvancementAPI.advancement.display.AdvancementFrameType;
import com.fren_gor.ultimateAdvancementAPI.util.display.DefaultStyle;
import com.velleFen.vjourney.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

// Display of a category's root tab; title and lore are colour-translated and, if available, PAPI-parsed per player.
public class CategoryRootDisplay extends AbstractPerPlayerAdvancementDisplay {

    private final ItemStack icon;
    private final String title;
    private final List<String> lore;

    public CategoryRootDisplay(Material material, String title, List<String> lore) {
        this.icon = new ItemStack(material);
        this.title = title;
        // A null lore becomes an empty list, so getLegacyDescription and getDescription then
        // return empty lists.
        this.lore = lore != null ? lore : new ArrayList<>();
    }

    @Override
    public ItemStack getIcon(OfflinePlayer player) {
        // The stored stack is cloned on each call, so a caller changing the returned item leaves
        // the shared icon untouched.
        return icon.clone();
    }

    @Override
    public BaseComponent getTitle(OfflinePlayer player) {
        String translatedTitle = MessageUtils.translateColors(title);
        // The PlaceholderAPI lookup happens on every call, and colours are translated before
        // placeholders, so text a placeholder inserts does not pass through translateColors.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            translatedTitle = PlaceholderAPI.setPlaceholders(player, translatedTitle);
        }
        BaseComponent[] parts = TextComponent.fromLegacyText(translatedTitle);
        // fromLegacyText can yield no parts, for example for an empty title; a plain component
        // holding the string is used instead.
        if (parts.length == 0) return new TextComponent(translatedTitle);
        return new TextComponent(parts);
    }

    @Override
    public List<BaseComponent> getDescription(OfflinePlayer player) {
        List<String> currentLore = getLegacyDescription(player);
        List<BaseComponent> result = new ArrayList<>(currentLore.size());
        for (String line : currentLore) {
            // Empty lines are parsed as a single space, and a single-space component is the
            // fallback when parsing yields nothing, so the result always has one component per
            // lore line.
            BaseComponent[] parts = TextComponent.fromLegacyText(line.isEmpty() ? " " : line);
            result.add(parts.length > 0 ? new TextComponent(parts) : new TextComponent(" "));
        }
        return result;
    }

    @Override
    public List<String> getLegacyDescription(OfflinePlayer player) {
        List<String> translated = new ArrayList<>();
        // Checked once per call rather than once per line, so all lines of one description are
        // treated alike.
        boolean papi = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
        for (String l : lore) {
            String translatedLine = MessageUtils.translateColors(l);
            if (papi) {
                translatedLine = PlaceholderAPI.setPlaceholders(player, translatedLine);
            }
            translated.add(translatedLine);
        }
        return translated;
    }

    @Override
    public AdvancementFrameType getFrame(OfflinePlayer player) {
        return AdvancementFrameType.TASK;
    }

    @Override
    public boolean doesShowToast(OfflinePlayer player) {
        return false;
    }

    @Override
    public boolean doesAnnounceToChat(OfflinePlayer player) {
        return false;
    }

    @Override
    public float getX(OfflinePlayer player) {
        // The root is placed at the origin of its tab, coordinates (0, 0), for every player.
        return 0f;
    }

    @Override
    public float getY(OfflinePlayer player) {
        return 0f;
    }

    @Override
    public DefaultStyle getDefaultTitleStyle(OfflinePlayer player) {
        return DefaultStyle.MINECRAFT_DEFAULTS;
    }

    @Override
    public DefaultStyle getAnnouncementMessageDefaultTitleStyle(OfflinePlayer player) {
        return DefaultStyle.MINECRAFT_DEFAULTS;
    }

    @Override
    public DefaultStyle getDefaultDescriptionStyle(OfflinePlayer player) {
        return DefaultStyle.MINECRAFT_DEFAULTS;
    }

    @Override
    public DefaultStyle getAnnouncementMessageDefaultDescriptionStyle(OfflinePlayer player) {
        return DefaultStyle.MINECRAFT_DEFAULTS;
    }
}
