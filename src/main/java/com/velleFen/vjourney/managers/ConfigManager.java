/*
 * Caches four settings from the plugin's main config in fields so callers read plain values
 * instead of querying the configuration each time; load must run before the getters return
 * anything but Java defaults.
 */
package com.velleFen.vjourney.managers;

import com.velleFen.vjourney.VJourney;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final VJourney plugin;

    private boolean disableVanillaAdvancements;
    private boolean globalAnnounceFirstCompleted;
    private String  language;
    private int     triggerCheckInterval;

    public ConfigManager(VJourney plugin) {
        this.plugin = plugin;
    }

    public void load() {
        FileConfiguration config = plugin.getConfig();
        // Missing keys get defaults: vanilla advancements disabled, no global first-completion
        // announce, language pt_BR, interval 5.
        this.disableVanillaAdvancements    = config.getBoolean("disable_vanilla_advancements", true);
        this.globalAnnounceFirstCompleted  = config.getBoolean("global_announce_first_completed", false);
        this.language                      = config.getString("language", "pt_BR");
        this.triggerCheckInterval          = config.getInt("trigger_check_interval", 5);
    }

    public void reload() {
        // The file is re-read from disk before load, otherwise load would copy the old cached
        // values.
        plugin.reloadConfig();
        load();
    }

    public boolean isDisableVanillaAdvancements()   { return disableVanillaAdvancements; }
    public boolean isGlobalAnnounceFirstCompleted() { return globalAnnounceFirstCompleted; }
    public String  getLanguage()                    { return language; }
    public int     getTriggerCheckInterval()        { return triggerCheckInterval; }
}
