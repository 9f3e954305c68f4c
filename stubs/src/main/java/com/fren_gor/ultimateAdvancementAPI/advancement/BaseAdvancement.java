// Stand-in for UltimateAdvancementAPI (not served here): an advancement under a parent. One that
// implements ParentGrantedVisibility stays hidden until its parent is granted.
package com.fren_gor.ultimateAdvancementAPI.advancement;

import com.fren_gor.ultimateAdvancementAPI.advancement.display.AbstractAdvancementDisplay;
import com.fren_gor.ultimateAdvancementAPI.visibilities.ParentGrantedVisibility;

import org.bukkit.entity.Player;

public class BaseAdvancement extends Advancement {

    private final Advancement parent;

    public BaseAdvancement(Advancement parent, String key, AbstractAdvancementDisplay display) {
        super(parent.tab, key, display);
        this.parent = parent;
    }

    @Override
    public boolean isVisible(Player player) {
        return !(this instanceof ParentGrantedVisibility) || parent.isGranted(player);
    }
}
