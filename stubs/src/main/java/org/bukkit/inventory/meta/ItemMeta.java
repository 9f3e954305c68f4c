// Stand-in for Paper's org.bukkit.inventory.meta.ItemMeta: the custom model data of an item.
package org.bukkit.inventory.meta;

/**
 * A class in this stub; in Paper, ItemMeta is an interface.
 */
public class ItemMeta implements Cloneable {

    private Integer customModelData;

    public boolean hasCustomModelData() { return customModelData != null; }
    public int getCustomModelData() { return customModelData; }
    public void setCustomModelData(Integer data) { this.customModelData = data; }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
