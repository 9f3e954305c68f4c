// Stand-in for the BetonQuest plug-in (not served here): each player's tags and points, set at the
// console with "bqtag <p> <tag>" and "bqpoint <p> <category> <amount>", reached through public
// methods: getProfileProvider().getProfile(player), getPlayerDataStorage().get(profile), then
// tags().has/get and points().get/getAll.
package org.betonquest.betonquest;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BetonQuest extends JavaPlugin {

    private static BetonQuest instance;
    private final Map<UUID, PlayerData> playerData = new ConcurrentHashMap<>();

    public BetonQuest() { instance = this; }

    public static BetonQuest getInstance() { return instance; }

    public ProfileProvider getProfileProvider() { return new ProfileProvider(); }
    public PlayerDataStorage getPlayerDataStorage() { return new PlayerDataStorage(); }

    public PlayerData data(UUID player) { return playerData.computeIfAbsent(player, k -> new PlayerData()); }

    public record Profile(UUID getPlayerUUID) {}

    public static class ProfileProvider {
        public Profile getProfile(Player player) { return new Profile(player.getUniqueId()); }
    }

    public class PlayerDataStorage {
        public PlayerData get(Profile profile) { return data(profile.getPlayerUUID()); }
    }

    public static class PlayerData {
        private final Tags tags = new Tags();
        private final Points points = new Points();

        public Tags tags() { return tags; }
        public Points points() { return points; }
    }

    public static class Tags {
        private final Set<String> tags = ConcurrentHashMap.newKeySet();

        public boolean has(String tag) { return tags.contains(tag); }
        public Set<String> get() { return Set.copyOf(tags); }
        public void add(String tag) { tags.add(tag); }
    }

    public static class Points {
        private final Map<String, Integer> points = new ConcurrentHashMap<>();

        /** Null when the player has no points of that category. */
        public Integer get(String category) { return points.get(category); }
        public Map<String, Integer> getAll() { return Map.copyOf(points); }
        public void add(String category, int amount) { points.merge(category, amount, Integer::sum); }
    }
}
