// Stand-in for Paper's org.bukkit.command.PluginCommand: a command declared in a plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {

    private final Plugin plugin;
    private final String usage;
    /**
     * Stays null until setExecutor is called in this stub, unlike Bukkit, where the executor falls
     * back to the owning plugin.
     */
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, Plugin plugin) {
        super(name);
        this.usage = usage;
        this.plugin = plugin;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor() { return executor; }
    public Plugin getPlugin() { return plugin; }
    public String getUsage() { return usage; }
}
