/*
 * Registers a PlaceholderAPI expansion under the identifier "vjourney" when PlaceholderAPI is
 * enabled, although the expansion itself resolves no placeholders. checkPlaceholder lets callers
 * compare the expansion of any placeholder text for a player with an expected string.
 */
package com.velleFen.vjourney.hooks;

import com.velleFen.vjourney.VJourney;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Integração com PlaceholderAPI.
 */
public class PAPIHook extends PlaceholderExpansion {

    private final VJourney plugin;
    private boolean enabled = false;

    public PAPIHook(VJourney plugin) {
        this.plugin = plugin;
        // Registration happens only here. Without PlaceholderAPI, enabled stays false and
        // checkPlaceholder always returns false.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            this.enabled = true;
            this.register();
            plugin.getLogger().info("PlaceholderAPI integrado.");
        }
    }

    @Override public @NotNull String getIdentifier() { return "vjourney"; }
    @Override public @NotNull String getAuthor() { return "PluginAuthor"; }
    @Override public @NotNull String getVersion() { return plugin.getPluginMeta().getVersion(); }
    /**
     * Returning true keeps the expansion registered across PlaceholderAPI reloads.
     */
    @Override public boolean persist() { return true; }

    @Override
    public @Nullable String onPlaceholderRequest(Player player, @NotNull String identifier) {
        // Nenhum placeholder é resolvido por esta expansão
        return null;
    }

    /** Verifica se o placeholder resolvido equivale ao valor esperado, sem diferenciar maiúsculas. */
    public boolean checkPlaceholder(Player player, String placeholder, String expectedValue) {
        if (!enabled || player == null || placeholder == null || expectedValue == null) return false;
        try {
            // setPlaceholders expands every placeholder in the text. For example, "%player_level%"
            // resolving to "10" matches an expected "10", and text with no placeholders is
            // compared as is.
            String result = PlaceholderAPI.setPlaceholders(player, placeholder);
            return result != null && result.equalsIgnoreCase(expectedValue);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isEnabled() { return enabled; }
}
