/*
 * Handles /vjourney: with no arguments it prints the version and usage, with reload it rebuilds
 * config, language, categories and advancement tabs in place, and any other argument gets an
 * unknown-command message. Reload unregisters all tabs first, reloads from disk, and registers
 * tabs again from the freshly loaded categories. Showing tabs to players is deferred to the next
 * tick, and trigger re-evaluation runs in an async task started from it.
 */
package com.velleFen.vjourney.commands;

import com.velleFen.vjourney.VJourney;
import com.velleFen.vjourney.utils.ExempleGenerator;
import com.velleFen.vjourney.utils.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class VJourneyCommand implements CommandExecutor {

    private final VJourney plugin;

    public VJourneyCommand(VJourney plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Every branch returns true, so Bukkit never falls back to printing the command's usage
        // text.
        if (args.length == 0) {
            sender.sendMessage(MessageUtils.parse("&6vJourney &7v" + plugin.getPluginMeta().getVersion() + " &8— &7By ExampleDev"));
            sender.sendMessage(MessageUtils.parse("&e/vjourney reload &8— &7Recarrega o plugin"));
            return true;
        }

        // equalsIgnoreCase lets "RELOAD" or "Reload" reach this branch as well.
        if (args[0].equalsIgnoreCase("reload")) {
            // Only reload is permission-gated; the no-argument help is shown to any sender.
            if (!sender.hasPermission("vjourney.reload")) {
                sender.sendMessage(MessageUtils.parse(plugin.getLangManager().get("general.no_permission")));
                return true;
            }

            sender.sendMessage(MessageUtils.parse(plugin.getLangManager().get("general.reload_start")));

            // 1. Unregister all current tabs
            plugin.getAdvancementRegistrar().unregisterAll();

            // Captured before the config reload so a language switch can be detected by comparing
            // old and new values with case-sensitive equals; exemple.yml is regenerated only when
            // they differ.
            String previousLang = plugin.getConfigManager().getLanguage();

            // 2. Reload config file into memory
            plugin.getConfigManager().reload();
            String newLang = plugin.getConfigManager().getLanguage();

            // 3. Reload language
            plugin.getLangManager().reload(newLang);
            if (!previousLang.equals(newLang)) {
                ExempleGenerator.generate(plugin, true);
                plugin.getLogger().info("Language changed from " + previousLang + " to " + newLang + " — exemple.yml regenerated.");
            }

            // 4. Reload achievement categories from disk
            plugin.getCategoryManager().reload();

            // 5. Re-init the advancement content
            plugin.getAdvancementRegistrar().init();
            // registerAll reads the categories reloaded just above, so the new tabs reflect what
            // is now on disk.
            plugin.getAdvancementRegistrar().registerAll(plugin.getCategoryManager().getAll());
            
            // 6. On the next tick, sync player UI state
            Bukkit.getScheduler().runTask(plugin, () -> {
                // Runs on the next main-thread tick, after onCommand has returned, so the
                // reload_done message below reaches the sender before tabs are shown or triggers
                // re-evaluated.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Show all tabs again for each online player
                    plugin.getAdvancementRegistrar().showAllTabs(player);
                }
                // Re-evaluate all triggers asynchronously
                Bukkit.getAsyncScheduler().runNow(plugin, task -> {
                    // Runs off the main thread, evaluating every trigger once for each player
                    // online when the async task starts.
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        plugin.getTriggerEvaluator().evaluateAll(onlinePlayer);
                    }
                });
            });

            sender.sendMessage(MessageUtils.parse(plugin.getLangManager().get("general.reload_done")));
            return true;
        }

        sender.sendMessage(MessageUtils.parse("&cComando desconhecido. Use &e/vjourney reload"));
        return true;
    }
}
