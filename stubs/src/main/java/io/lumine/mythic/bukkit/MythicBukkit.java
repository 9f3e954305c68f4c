// Stand-in for MythicMobs (not served here): the plug-in, reached through MythicBukkit.inst().
package io.lumine.mythic.bukkit;

import io.lumine.mythic.core.mobs.MobManager;

import org.bukkit.plugin.java.JavaPlugin;

public class MythicBukkit extends JavaPlugin {

    private static MythicBukkit instance;
    private final MobManager mobManager = new MobManager();

    public MythicBukkit() { instance = this; }

    public static MythicBukkit inst() { return instance; }
    public MobManager getMobManager() { return mobManager; }
}
