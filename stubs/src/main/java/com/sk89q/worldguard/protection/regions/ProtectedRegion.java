// Stand-in for WorldGuard (not served here): a cuboid region of one world, corners included.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;

/**
 * WorldGuard's ProtectedRegion is abstract and tests block vectors, while this cuboid also matches
 * a world name.
 */
public class ProtectedRegion {

    private final String id;
    private final String world;
    private final double[] min;
    private final double[] max;

    public ProtectedRegion(String id, String world, double x1, double y1, double z1, double x2, double y2, double z2) {
        this.id = id;
        this.world = world;
        this.min = new double[]{Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2)};
        this.max = new double[]{Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)};
    }

    public String getId() { return id; }

    public boolean contains(Location at) {
        double[] point = {at.x(), at.y(), at.z()};
        for (int i = 0; i < 3; i++) if (point[i] < min[i] || point[i] > max[i]) return false;
        return world.equals(at.world());
    }
}
