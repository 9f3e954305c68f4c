// Stand-in for Paper's org.bukkit.event.HandlerList.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class HandlerList {

    /**
     * Private here; Bukkit's HandlerList constructor is public.
     */
    private HandlerList() {}

    public static void unregisterAll(Plugin plugin) { Bukkit.getPluginManager().unregisterAll(plugin); }
}
