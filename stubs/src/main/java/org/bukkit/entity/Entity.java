// Stand-in for Paper's org.bukkit.entity.Entity.
package org.bukkit.entity;

import java.util.UUID;

/**
 * A class in this stub, while Bukkit's Entity is an interface.
 */
public class Entity {

    private final UUID uniqueId;
    private final EntityType type;

    public Entity(UUID uniqueId, EntityType type) {
        this.uniqueId = uniqueId;
        this.type = type;
    }

    public UUID getUniqueId() { return uniqueId; }
    public EntityType getType() { return type; }
}
