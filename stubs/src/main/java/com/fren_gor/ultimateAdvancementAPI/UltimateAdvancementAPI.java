// Stand-in for UltimateAdvancementAPI (not served here): advancement tabs by name, and each player's
// grants, kept for as long as the server runs (re-registered tabs keep them). The tick after a
// player joins, every tab gets the PlayerLoadingCompletedEvent.
package com.fren_gor.ultimateAdvancementAPI;

import com.fren_gor.ultimateAdvancementAPI.events.PlayerLoadingCompletedEvent;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class UltimateAdvancementAPI implements Listener {

    private static UltimateAdvancementAPI instance;

    private final Plugin owner;
    private final Map<String, AdvancementTab> tabs = new ConcurrentHashMap<>();
    private final Map<String, Set<UUID>> grants = new ConcurrentHashMap<>();

    private UltimateAdvancementAPI(Plugin owner) { this.owner = owner; }

    /** The plug-in named UltimateAdvancementAPI, enabled by the stand-in server. */
    public static JavaPlugin plugin() {
        return new JavaPlugin() {
            @Override public void onEnable() {
                instance = new UltimateAdvancementAPI(this);
                getServer().getPluginManager().registerEvents(instance, this);
            }
        };
    }

    public static UltimateAdvancementAPI getInstance(Plugin plugin) {
        if (instance == null || !instance.owner.isEnabled()) throw new IllegalStateException("UltimateAdvancementAPI is not enabled");
        return instance;
    }

    public AdvancementTab createAdvancementTab(String namespace, String background) {
        AdvancementTab tab = new AdvancementTab(namespace, this);
        if (tabs.putIfAbsent(namespace, tab) != null) throw new IllegalArgumentException("A tab with namespace " + namespace + " already exists");
        return tab;
    }

    public void unregisterAdvancementTab(String namespace) {
        AdvancementTab tab = tabs.remove(namespace);
        if (tab != null) tab.dispose();
    }

    /** The players who were granted the advancement "namespace:key". */
    Set<UUID> grantsOf(String advancementKey) {
        return grants.computeIfAbsent(advancementKey, k -> ConcurrentHashMap.newKeySet());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Bukkit.getScheduler().runTask(owner, () -> tabs.values()
                .forEach(tab -> tab.getEventManager().call(new PlayerLoadingCompletedEvent(event.getPlayer()))));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        tabs.values().forEach(tab -> tab.hide(event.getPlayer()));
    }
}
