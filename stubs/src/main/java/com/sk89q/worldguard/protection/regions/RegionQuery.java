// Stand-in for WorldGuard (not served here): the regions that apply at a location.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

import java.util.List;

public class RegionQuery {

    private final List<ProtectedRegion> regions;

    RegionQuery(List<ProtectedRegion> regions) { this.regions = regions; }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        return new ApplicableRegionSet(regions.stream().filter(r -> r.contains(location)).toList());
    }
}
