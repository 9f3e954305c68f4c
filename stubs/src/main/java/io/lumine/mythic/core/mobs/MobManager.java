// Stand-in for MythicMobs (not served here): the living MythicMobs mobs by entity id; the
// console's "kill <p> <ENTITY_TYPE> <mythic id>" spawns one and kills it.
package io.lumine.mythic.core.mobs;

import io.lumine.mythic.api.mobs.MythicMob;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MobManager {

    private final Map<UUID, ActiveMob> activeMobs = new ConcurrentHashMap<>();

    public void spawn(UUID entity, String internalName) { activeMobs.put(entity, new ActiveMob(new MythicMob(internalName))); }
    public Optional<ActiveMob> getActiveMob(UUID entity) { return Optional.ofNullable(activeMobs.get(entity)); }
}
