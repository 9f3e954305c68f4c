package com.velleFen.vjourney.managers;

import com.velleFen.vjourney.VJourney;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Mensagens de lang/<code>.yml na pasta do plugin, copiadas do jar quando faltam.
 */
public class LangManager {

    private static final String DEFAULT_LANG = "pt_BR";

    private final VJourney plugin;
    private YamlConfiguration messages = new YamlConfiguration();

    public LangManager(VJourney plugin) {
        this.plugin = plugin;
    }

    public void load(String code) {
        String path = "lang/" + code + ".yml";
        File file = new File(plugin.getDataFolder(), path);
        // Sem arquivo na pasta nem no jar: usa pt_BR
        if (!file.exists() && !hasResource(path)) {
            plugin.getLogger().warning("Idioma '" + code + "' não encontrado, usando " + DEFAULT_LANG + ".");
            path = "lang/" + DEFAULT_LANG + ".yml";
            file = new File(plugin.getDataFolder(), path);
        }
        if (!file.exists()) plugin.saveResource(path, false);
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public void reload(String code) {
        load(code);
    }

    /**
     * Pairs of placeholder and value, e.g. get(key, "%player%", name). A missing key returns the
     * key itself.
     */
    public String get(String key, String... placeholdersAndValues) {
        String msg = messages.getString(key, key);
        for (int i = 0; i + 1 < placeholdersAndValues.length; i += 2) {
            msg = msg.replace(placeholdersAndValues[i], placeholdersAndValues[i + 1]);
        }
        return msg;
    }

    private boolean hasResource(String path) {
        try (InputStream in = plugin.getResource(path)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }
}
