// Stand-in for WorldGuard (not served here): the regions of every world, defined at the
// console with "region <id> <world> <x1> <y1> <z1> <x2> <y2> <z2>".
package com.sk89q.worldguard.protection.regions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegionContainer {

    private final List<ProtectedRegion> regions = new CopyOnWriteArrayList<>();

    public void add(ProtectedRegion region) { regions.add(region); }
    public RegionQuery createQuery() { return new RegionQuery(regions); }
}
