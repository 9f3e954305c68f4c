// Stand-in for Paper's org.bukkit.advancement.AdvancementProgress: one player's awarded criteria
// of one vanilla advancement.
package org.bukkit.advancement;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;

public class AdvancementProgress {

    private final Player player;
    private final Advancement advancement;
    private final Set<String> awarded;

    public AdvancementProgress(Player player, Advancement advancement, Set<String> awarded) {
        this.player = player;
        this.advancement = advancement;
        this.awarded = awarded;
    }

    /** A copy, so criteria can be revoked while it is iterated. */
    public Collection<String> getAwardedCriteria() { return List.copyOf(awarded); }

    public boolean awardCriteria(String criterion) { return awarded.add(criterion); }

    public boolean revokeCriteria(String criterion) {
        boolean removed = awarded.remove(criterion);
        if (removed) player.show("criterion '" + criterion + "' of " + advancement.getKey() + " revoked");
        return removed;
    }
}
