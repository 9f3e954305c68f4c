// Stand-in for Paper's org.bukkit.entity.LivingEntity: a mob and the player who killed it.
package org.bukkit.entity;

import java.util.UUID;

public class LivingEntity extends Entity {

    private final Player killer;

    public LivingEntity(UUID uniqueId, EntityType type, Player killer) {
        super(uniqueId, type);
        this.killer = killer;
    }

    public Player getKiller() { return killer; }
}
