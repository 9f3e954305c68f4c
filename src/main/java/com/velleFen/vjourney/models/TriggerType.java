package com.velleFen.vjourney.models;

/**
 * MOB_KILL, MYTHICMOB_KILL and BLOCK_BREAK are read from stored counters. The rest are checked
 * live on every poll, and NONE never matches.
 */
public enum TriggerType {
    BQTAG,              // BetonQuest tag
    BQPOINT,            // BetonQuest points
    PLACEHOLDER,        // PlaceholderAPI
    PERMISSION,         // LuckPerms / Bukkit perm
    MOB_KILL,           // mob vanilla com contador
    MYTHICMOB_KILL,     // mob do MythicMobs com contador
    ARMOR_EQUIP,        // equipou item ou conjunto completo
    ITEM_HOLD,          // segurou item na mão (main hand)
    BLOCK_BREAK,        // quebrou bloco específico com contador
    WORLD_VISIT,        // visitou um mundo específico
    REGION_ENTER,       // entrou em região do WorldGuard
    NONE                // sem trigger
}
