/*
 * Keeps per-player kill counts and visited world names in concurrent maps keyed by UUID, backed by
 * one YAML file per player under playerdata. loadPlayer fills both maps from that file or with
 * empty collections. The count and visit methods read and change only memory, and savePlayer,
 * unloadPlayer and saveAll write memory back to disk.
 */
package com.velleFen.vjourney.managers;

import com.velleFen.vjourney.VJourney;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Gerencia dados persistentes por jogador:
 *   - kill_counts: contagens por chave
 *   - visited_worlds
 */
public class PlayerDataManager {

    private static final String DIR = "playerdata";

    private final VJourney plugin;
    private final File dataDir;

    private final Map<UUID, Map<String, Integer>> killCounts = new ConcurrentHashMap<>();
    private final Map<UUID, Set<String>> visitedWorlds = new ConcurrentHashMap<>();

    public PlayerDataManager(VJourney plugin) {
        this.plugin  = plugin;
        this.dataDir = new File(plugin.getDataFolder(), DIR);
        // The folder is created here so later saves can write into it.
        if (!dataDir.exists()) dataDir.mkdirs();
    }

    public void loadPlayer(UUID uuid) {
        File file = fileFor(uuid);
        // A player with no file starts with empty count and world collections, so first-time
        // players need no separate handling.
        if (!file.exists()) {
            killCounts.put(uuid, new ConcurrentHashMap<>());
            visitedWorlds.put(uuid, ConcurrentHashMap.newKeySet());
            return;
        }

        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);

        Map<String, Integer> counts = new ConcurrentHashMap<>();
        // Each direct key under kill_counts becomes a count; a value that is not a number reads as
        // 0.
        if (yaml.isConfigurationSection("kill_counts")) {
            for (String key : yaml.getConfigurationSection("kill_counts").getKeys(false)) {
                counts.put(key, yaml.getInt("kill_counts." + key, 0));
            }
        }
        killCounts.put(uuid, counts);

        Set<String> worlds = ConcurrentHashMap.newKeySet();
        worlds.addAll(yaml.getStringList("visited_worlds"));
        visitedWorlds.put(uuid, worlds);
    }

    public void savePlayer(UUID uuid) {
        File file = fileFor(uuid);
        // A fresh YamlConfiguration replaces the whole file, so only what is in memory now is
        // kept; a player not in memory is written with no counts and an empty world list.
        YamlConfiguration yaml = new YamlConfiguration();

        Map<String, Integer> counts = killCounts.getOrDefault(uuid, Map.of());
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            yaml.set("kill_counts." + entry.getKey(), entry.getValue());
        }

        Set<String> worlds = visitedWorlds.getOrDefault(uuid, Set.of());
        yaml.set("visited_worlds", new ArrayList<>(worlds));

        try {
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Falha ao salvar dados de " + uuid + ": " + e.getMessage());
        }
    }

    public void unloadPlayer(UUID uuid) {
        // Saving comes before removal, since savePlayer reads the in-memory maps.
        savePlayer(uuid);
        killCounts.remove(uuid);
        visitedWorlds.remove(uuid);
    }

    public void saveAll() {
        // Saves each player that currently has a kill-count map.
        for (UUID uuid : killCounts.keySet()) savePlayer(uuid);
    }

    public int getCount(UUID uuid, String achievementKey) {
        // Returns 0 when either the player or the key is unknown.
        return killCounts.getOrDefault(uuid, Map.of()).getOrDefault(achievementKey, 0);
    }

    public void incrementCount(UUID uuid, String achievementKey) {
        // merge stores 1 for a new key and otherwise adds 1, atomically on the concurrent map;
        // computeIfAbsent also creates the player's map if it was never loaded.
        killCounts.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>())
                .merge(achievementKey, 1, Integer::sum);
    }

    public boolean hasVisited(UUID uuid, String worldName) {
        return visitedWorlds.getOrDefault(uuid, Set.of()).contains(worldName);
    }

    public void markVisited(UUID uuid, String worldName) {
        visitedWorlds.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(worldName);
    }

    private File fileFor(UUID uuid) {
        return new File(dataDir, uuid + ".yml");
    }
}
