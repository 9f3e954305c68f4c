// Stand-in for UltimateAdvancementAPI (not served here): the root of a tab.
package com.fren_gor.ultimateAdvancementAPI.advancement;

import com.fren_gor.ultimateAdvancementAPI.AdvancementTab;
import com.fren_gor.ultimateAdvancementAPI.advancement.display.AbstractAdvancementDisplay;

public class RootAdvancement extends Advancement {

    public RootAdvancement(AdvancementTab tab, String key, AbstractAdvancementDisplay display) {
        super(tab, key, display);
    }
}
