// Stand-in for Paper's org.bukkit.plugin.java.JavaPlugin: a plug-in with its data folder
// (plugins/<name>/), its resources, config.yml, logger and plugin.yml commands.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private String version;
    private ClassLoader loader;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the stand-in server before the plug-in is enabled. */
    public final void init(Server server, String name, String version, ClassLoader loader) {
        this.server = server;
        this.name = name;
        this.version = version;
        this.loader = loader;
        this.dataFolder = new File(server.getDirectory(), "plugins/" + name);
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                server.print("[" + name + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ") + r.getMessage());
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    public void onEnable() {}
    public void onDisable() {}

    /** Called by the stand-in server; enabling runs onEnable and disabling onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    @Override public String getName() { return name; }
    @Override public boolean isEnabled() { return enabled; }
    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public PluginMeta getPluginMeta() { return () -> version; }

    /** Null unless plugin.yml declares the command for this plug-in. */
    public PluginCommand getCommand(String command) {
        PluginCommand found = server.getCommand(command);
        return found != null && found.getPlugin() == this ? found : null;
    }

    public InputStream getResource(String path) { return loader.getResourceAsStream(path); }

    /** Copies a resource of the jar into the data folder; an existing file stays unless replace. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // An existing file with replace false is skipped silently in this stub, whereas Bukkit
        // logs a warning that it could not save the file.
        if (out.exists() && !replace) return;
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // This stub throws on a failed write, whereas Bukkit logs the failure at SEVERE and
            // carries on.
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() { saveResource("config.yml", false); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * This stub loads only the data folder's file, whereas Bukkit also sets the jar's own
     * config.yml as defaults.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }
}
