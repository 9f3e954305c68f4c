/*
 * Plain holder for one category: its tab icon, name, lore, background, order and visibility, plus
 * the achievements it owns, all filled through setters.
 */
package com.velleFen.vjourney.models;

import java.util.List;

import org.bukkit.Material;

/**
 * Uma categoria (aba de advancements) lida de categories/<id>.yml.
 */
public class CategoryModel {

    /**
     * Must equal the file's root key; a file whose root key differs is skipped, as LifecycleTest
     * checks with b.yml.
     */
    private String id;
    /**
     * An unknown material name falls back to BOOK, per AnnounceTest.
     */
    private Material material;
    private String name;
    private List<String> lore;
    private String background;
    private int order;
    /**
     * A hidden category sends no tab until one of its achievements is granted; after that, the tab
     * is sent again on each rejoin, per TreeTest.
     */
    private boolean hidden;
    private List<AchievementModel> achievements;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public Material getMaterial() { return material; }
    public void setMaterial(Material material) { this.material = material; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore; }

    public String getBackground() { return background; }
    public void setBackground(String background) { this.background = background; }

    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }

    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public List<AchievementModel> getAchievements() { return achievements; }
    public void setAchievements(List<AchievementModel> achievements) { this.achievements = achievements; }
}
