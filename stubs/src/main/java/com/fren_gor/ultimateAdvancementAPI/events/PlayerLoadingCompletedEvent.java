// Stand-in for UltimateAdvancementAPI (not served here): the API has loaded a player's advancements.
package com.fren_gor.ultimateAdvancementAPI.events;

import org.bukkit.entity.Player;

public record PlayerLoadingCompletedEvent(Player getPlayer) {}
