/*
 * Holds the settings of one trigger. Which fields matter depends on the type: mob for MOB_KILL,
 * world for WORLD_VISIT, region for REGION_ENTER, and triggerMaterial with model data for
 * ITEM_HOLD.
 */
package com.velleFen.vjourney.models;

import java.util.List;

import org.bukkit.Material;

/**
 * Um trigger (blocked, progress ou completed) de uma conquista.
 */
public class TriggerModel {

    // Never null: evaluation switches on it
    private TriggerType type = TriggerType.NONE;
    /**
     * Permission node, BetonQuest tag, expected placeholder text or point amount, depending on
     * type; the tests use 'rank.vip', 'quests>started', 'ARENA' and '+10'.
     */
    private String value;
    /**
     * Text resolved for the player and compared with value ignoring case, e.g. '%player_world%'
     * against ARENA.
     */
    private String placeholder;
    /**
     * BetonQuest point category whose total is checked against value.
     */
    private String pointCategory;
    private List<String> lore;
    /**
     * Mob type or MythicMob name to count; TriggerTest matches both ignoring case.
     */
    private String mob;
    private Material triggerMaterial;
    /**
     * Custom model data the held item must carry as well as the material; 7 on the wrong material
     * does not count.
     */
    private int triggerModelData;
    /**
     * When true, ARMOR_EQUIP needs the whole matching set, all four iron pieces for IRON_BOOTS,
     * instead of that one piece.
     */
    private boolean setRequired;
    private String world;
    private String region;
    /**
     * Count a counter trigger must reach; the tests set it through 'amount', e.g. 3 zombie kills.
     */
    private int requiredCount;

    public TriggerType getType() { return type; }
    public void setType(TriggerType type) { this.type = type; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public String getPlaceholder() { return placeholder; }
    public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }

    public String getPointCategory() { return pointCategory; }
    public void setPointCategory(String pointCategory) { this.pointCategory = pointCategory; }

    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore; }

    public String getMob() { return mob; }
    public void setMob(String mob) { this.mob = mob; }

    public Material getTriggerMaterial() { return triggerMaterial; }
    public void setTriggerMaterial(Material triggerMaterial) { this.triggerMaterial = triggerMaterial; }

    public int getTriggerModelData() { return triggerModelData; }
    public void setTriggerModelData(int triggerModelData) { this.triggerModelData = triggerModelData; }

    public boolean isSetRequired() { return setRequired; }
    public void setSetRequired(boolean setRequired) { this.setRequired = setRequired; }

    public String getWorld() { return world; }
    public void setWorld(String world) { this.world = world; }

    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }

    public int getRequiredCount() { return requiredCount; }
    public void setRequiredCount(int requiredCount) { this.requiredCount = requiredCount; }
}
