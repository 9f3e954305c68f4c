// Stand-in for PlaceholderAPI (not served here): replaces %identifier_params% through the
// registered expansions and leaves unknown ones as they are. It carries the expansion "player"
// (%player_name%, %player_world%).
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%\\s]+)%");
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();

    static {
        // PlaceholderAPI itself ships no player expansion, which is downloaded separately, but
        // this stub always registers one that answers only name and world.
        new PlaceholderExpansion() {
            @Override public String getIdentifier() { return "player"; }
            @Override public String getAuthor() { return "stand-in"; }
            @Override public String getVersion() { return "stand-in"; }
            @Override public String onPlaceholderRequest(Player player, String params) {
                if (player == null) return null;
                return switch (params) {
                    case "name" -> player.getName();
                    case "world" -> player.getWorld().getName();
                    default -> null;
                };
            }
        }.register();
    }

    private PlaceholderAPI() {}

    public static void register(PlaceholderExpansion expansion) {
        EXPANSIONS.put(expansion.getIdentifier().toLowerCase(), expansion);
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        return PLACEHOLDER.matcher(text).replaceAll(m -> {
            PlaceholderExpansion expansion = EXPANSIONS.get(m.group(1).toLowerCase());
            String value = expansion == null ? null
                    : expansion.onPlaceholderRequest(player instanceof Player online ? online : null, m.group(2));
            return Matcher.quoteReplacement(value == null ? m.group() : value);
        });
    }
}
