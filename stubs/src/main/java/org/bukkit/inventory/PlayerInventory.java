// Stand-in for Paper's org.bukkit.inventory.PlayerInventory: the main hand and the armor slots
// (0 boots, 1 leggings, 2 chestplate, 3 helmet).
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

    private volatile ItemStack mainHand = new ItemStack(Material.AIR);
    private volatile ItemStack[] armor = new ItemStack[4];

    public ItemStack getItemInMainHand() { return mainHand; }
    public void setItemInMainHand(ItemStack item) { this.mainHand = item; }
    public ItemStack[] getArmorContents() { return armor.clone(); }
    public void setArmorContents(ItemStack[] armor) { this.armor = armor.clone(); }
}
