/*
 * Holds one achievement's settings as plain mutable fields, each with a getter and setter and no
 * checks or defaults beyond Java's. A parsed YAML entry fills it and other code reads it. Besides
 * display data, it names its parents by id, carries an announce setting, and holds three trigger
 * slots for the blocked, progress and completed states.
 */
package com.velleFen.vjourney.models;

import java.util.List;

import org.bukkit.Material;

/**
 * Uma conquista lida do YAML da categoria.
 */
public class AchievementModel {

    /**
     * Key under the category's achievements section; saved player data pairs it with the category
     * id, as in 't/kills'.
     */
    private String id;
    private String categoryId;
    private Material material;
    private int modelData;
    private String name;
    private String frameType;
    /**
     * When false, the grant is revoked once the completed condition stops holding, as TreeTest
     * checks with a held item.
     */
    private boolean persistent;
    private String parentId;
    /**
     * Every listed id must be completed before this one is granted; TreeTest writes several
     * parents as one comma-separated string such as 'a, b'.
     */
    private List<String> requiredParents;
    /**
     * When false, the achievement is granted on its own trigger even while its parent is
     * incomplete.
     */
    private boolean requireParent;
    private boolean hiddenUntilParent;
    private float x;
    private float y;
    private AnnounceModel announce;
    /**
     * Each trigger's type defaults to NONE, but the slot itself stays null until a setter fills
     * it.
     */
    private TriggerModel blockedTrigger;
    private TriggerModel progressTrigger;
    private TriggerModel completedTrigger;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    public Material getMaterial() { return material; }
    public void setMaterial(Material material) { this.material = material; }

    public int getModelData() { return modelData; }
    public void setModelData(int modelData) { this.modelData = modelData; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getFrameType() { return frameType; }
    public void setFrameType(String frameType) { this.frameType = frameType; }

    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }

    public List<String> getRequiredParents() { return requiredParents; }
    public void setRequiredParents(List<String> requiredParents) { this.requiredParents = requiredParents; }

    public boolean isRequireParent() { return requireParent; }
    public void setRequireParent(boolean requireParent) { this.requireParent = requireParent; }

    public boolean isHiddenUntilParent() { return hiddenUntilParent; }
    public void setHiddenUntilParent(boolean hiddenUntilParent) { this.hiddenUntilParent = hiddenUntilParent; }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }

    public float getY() { return y; }
    public void setY(float y) { this.y = y; }

    public AnnounceModel getAnnounce() { return announce; }
    public void setAnnounce(AnnounceModel announce) { this.announce = announce; }

    public TriggerModel getBlockedTrigger() { return blockedTrigger; }
    public void setBlockedTrigger(TriggerModel blockedTrigger) { this.blockedTrigger = blockedTrigger; }

    public TriggerModel getProgressTrigger() { return progressTrigger; }
    public void setProgressTrigger(TriggerModel progressTrigger) { this.progressTrigger = progressTrigger; }

    public TriggerModel getCompletedTrigger() { return completedTrigger; }
    public void setCompletedTrigger(TriggerModel completedTrigger) { this.completedTrigger = completedTrigger; }
}
