// Stand-in for Paper's org.bukkit.entity.EntityType: a few of the game's entities.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, ENDERMAN, COW, PIG
}
