// Stand-in for UltimateAdvancementAPI (not served here): an advancement of a tab, granted per player.
// A grant shows a toast when the display says so, and sends the tab again.
package com.fren_gor.ultimateAdvancementAPI.advancement;

import com.fren_gor.ultimateAdvancementAPI.AdvancementTab;
import com.fren_gor.ultimateAdvancementAPI.advancement.display.AbstractAdvancementDisplay;

import org.bukkit.entity.Player;

public abstract class Advancement {

    protected final AdvancementTab tab;
    private final String key;
    private final AbstractAdvancementDisplay display;

    Advancement(AdvancementTab tab, String key, AbstractAdvancementDisplay display) {
        this.tab = tab;
        this.key = key;
        this.display = display;
    }

    public String getKey() { return key; }
    public AbstractAdvancementDisplay getDisplay() { return display; }

    public boolean isGranted(Player player) { return tab.grantsOf(this).contains(player.getUniqueId()); }

    public void grant(Player player) {
        if (!tab.grantsOf(this).add(player.getUniqueId())) return;
        if (display.doesShowToast(player)) player.show("toast: " + display.getTitle(player).toPlainText());
        tab.send(player);
    }

    public void revoke(Player player) {
        if (tab.grantsOf(this).remove(player.getUniqueId())) tab.send(player);
    }

    public boolean isVisible(Player player) { return true; }
}
