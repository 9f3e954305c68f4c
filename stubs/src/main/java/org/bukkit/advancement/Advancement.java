// Stand-in for Paper's org.bukkit.advancement.Advancement: a vanilla advancement by its key.
package org.bukkit.advancement;

import org.bukkit.NamespacedKey;

public record Advancement(NamespacedKey getKey) {}
