// Stand-in for UltimateAdvancementAPI (not served here): a tab of advancements. Each time the tab is
// sent to a player, the player's advancement screen is printed: each visible advancement with its
// granted mark, frame, title and description.
package com.fren_gor.ultimateAdvancementAPI;

import com.fren_gor.ultimateAdvancementAPI.advancement.Advancement;
import com.fren_gor.ultimateAdvancementAPI.advancement.BaseAdvancement;
import com.fren_gor.ultimateAdvancementAPI.advancement.RootAdvancement;
import com.fren_gor.ultimateAdvancementAPI.advancement.display.AbstractAdvancementDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;


import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A tab whose screen is printed as text lines through player.show, where the library sends
 * advancement packets to the client instead.
 */
public class AdvancementTab {

    private final String namespace;
    private final UltimateAdvancementAPI api;
    private final List<Advancement> advancements = new CopyOnWriteArrayList<>();
    private final Set<UUID> shownTo = ConcurrentHashMap.newKeySet();
    private final EventManager eventManager = new EventManager();

    AdvancementTab(String namespace, UltimateAdvancementAPI api) {
        this.namespace = namespace;
        this.api = api;
    }

    public void registerAdvancements(RootAdvancement root, BaseAdvancement... advancements) {
        this.advancements.add(root);
        this.advancements.addAll(List.of(advancements));
    }

    public EventManager getEventManager() { return eventManager; }

    public void showTab(Player player) {
        shownTo.add(player.getUniqueId());
        send(player);
    }

    public boolean isShownTo(Player player) { return shownTo.contains(player.getUniqueId()); }

    public void updateAdvancementsToTeam(Player player) { send(player); }

    public Set<UUID> grantsOf(Advancement advancement) { return api.grantsOf(namespace + ":" + advancement.getKey()); }

    /** Sends the screen when the player sees this tab. */
    public void send(Player player) {
        if (!isShownTo(player)) return;
        player.show("advancement tab " + namespace + ":");
        for (Advancement advancement : advancements) {
            if (!advancement.isVisible(player)) continue;
            AbstractAdvancementDisplay display = advancement.getDisplay();
            String description = display.getDescription(player).stream().map(c -> c.toPlainText()).collect(Collectors.joining(" / "));
            player.show("  " + (advancement.isGranted(player) ? "[x] " : "[ ] ") + display.getFrame(player) + " "
                    + display.getTitle(player).toPlainText() + (description.isBlank() ? "" : " - " + description));
        }
    }

    void hide(Player player) { shownTo.remove(player.getUniqueId()); }

    void dispose() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (shownTo.remove(player.getUniqueId())) player.show("advancement tab " + namespace + " removed");
        }
    }

    /** The tab's listeners of the API's events. */
    public static class EventManager {

        private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        public <E> void register(Object owner, Class<E> eventClass, Consumer<E> listener) {
            listeners.computeIfAbsent(eventClass, k -> new CopyOnWriteArrayList<>()).add(e -> listener.accept((E) e));
        }

        void call(Object event) {
            new ArrayList<>(listeners.getOrDefault(event.getClass(), List.of())).forEach(l -> l.accept(event));
        }
    }
}
