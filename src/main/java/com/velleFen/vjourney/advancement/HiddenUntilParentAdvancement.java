package com.velleFen.vjourney.advancement;

import com.fren_gor.ultimateAdvancementAPI.advancement.Advancement;
import com.fren_gor.ultimateAdvancementAPI.advancement.BaseAdvancement;
import com.fren_gor.ultimateAdvancementAPI.advancement.display.AbstractAdvancementDisplay;
import com.fren_gor.ultimateAdvancementAPI.visibilities.ParentGrantedVisibility;

/**
 * Advancement intermediária que implementa ParentGrantedVisibility:
 * só fica visível depois que o parent for concedido.
 */
public class HiddenUntilParentAdvancement extends BaseAdvancement implements ParentGrantedVisibility {

    /**
     * Adds no code of its own; the reveal-after-parent behaviour comes from the
     * ParentGrantedVisibility interface.
     */
    public HiddenUntilParentAdvancement(Advancement parent, String key, AbstractAdvancementDisplay display) {
        super(parent, key, display);
    }
}
