// Stand-in for UltimateAdvancementAPI (not served here): an advancement under several parents.
package com.fren_gor.ultimateAdvancementAPI.advancement.multiParents;

import com.fren_gor.ultimateAdvancementAPI.advancement.BaseAdvancement;
import com.fren_gor.ultimateAdvancementAPI.advancement.display.AbstractAdvancementDisplay;

import java.util.Set;

public class MultiParentsAdvancement extends BaseAdvancement {

    public MultiParentsAdvancement(String key, AbstractAdvancementDisplay display, Set<BaseAdvancement> parents) {
        super(parents.iterator().next(), key, display);
    }
}
