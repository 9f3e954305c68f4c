// Stand-in for MythicMobs (not served here): a living mob of a MythicMobs type.
package io.lumine.mythic.core.mobs;

import io.lumine.mythic.api.mobs.MythicMob;

public class ActiveMob {

    private final MythicMob type;

    public ActiveMob(MythicMob type) { this.type = type; }

    public MythicMob getType() { return type; }
}
