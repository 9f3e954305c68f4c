// Stand-in for WorldEdit's Location (not served here): a point in a world, by the world's name.
package com.sk89q.worldedit.util;

public record Location(String world, double x, double y, double z) {}
