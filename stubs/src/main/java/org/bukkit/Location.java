// Stand-in for Paper's org.bukkit.Location: a point in a world.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ) {}
