// Stand-in for Paper's org.bukkit.entity.Player: an online player of the stand-in server. What the
// game would show the player is printed as "[name] text".
package org.bukkit.entity;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements OfflinePlayer, CommandSender {

    private final String name;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<NamespacedKey, Set<String>> vanillaProgress = new ConcurrentHashMap<>();
    private volatile Location location;
    private volatile boolean online = true;

    public Player(String name, UUID uniqueId, Location location) {
        // For a player, getKiller always gives null in this stub, unlike Bukkit, which gives the
        // player who killed them.
        super(uniqueId, EntityType.PLAYER, null);
        this.name = name;
        this.location = location;
    }

    @Override public String getName() { return name; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    public World getWorld() { return location.getWorld(); }
    public PlayerInventory getInventory() { return inventory; }

    /** Nodes given at the console with "perm"; nobody is op on the stand-in server. */
    @Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public void addPermission(String permission) { permissions.add(permission); }

    @Override
    public void sendMessage(String legacyText) {
        sendMessage(LegacyComponentSerializer.legacySection().deserialize(legacyText));
    }

    @Override
    public void sendMessage(Component message) {
        show(PlainTextComponentSerializer.plainText().serialize(message));
    }

    /**
     * Location, volume and pitch are ignored in this stub: the sound is only printed, while the
     * server plays it at that location.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { show("sound " + sound); }
    public void playSound(Location location, String sound, float volume, float pitch) { show("sound " + sound); }

    public AdvancementProgress getAdvancementProgress(Advancement advancement) {
        return new AdvancementProgress(this, advancement,
                vanillaProgress.computeIfAbsent(advancement.getKey(), k -> ConcurrentHashMap.newKeySet()));
    }

    /** Prints a line of what this player sees. */
    public void show(String text) { Bukkit.getServer().print("[" + name + "] " + text); }
}
