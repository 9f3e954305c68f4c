// Stand-in for Paper's org.bukkit.command.CommandSender (the console or a player).
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    String getName();
    boolean hasPermission(String permission);
    void sendMessage(String legacyText);
    void sendMessage(Component message);
}
