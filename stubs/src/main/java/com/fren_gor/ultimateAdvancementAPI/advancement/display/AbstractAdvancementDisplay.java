// Stand-in for UltimateAdvancementAPI (not served here): how an advancement shows, per player.
package com.fren_gor.ultimateAdvancementAPI.advancement.display;

import com.fren_gor.ultimateAdvancementAPI.util.display.DefaultStyle;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public abstract class AbstractAdvancementDisplay {
    public abstract ItemStack getIcon(OfflinePlayer player);
    public abstract BaseComponent getTitle(OfflinePlayer player);
    public abstract List<BaseComponent> getDescription(OfflinePlayer player);
    public abstract List<String> getLegacyDescription(OfflinePlayer player);
    public abstract AdvancementFrameType getFrame(OfflinePlayer player);
    public abstract boolean doesShowToast(OfflinePlayer player);
    public abstract boolean doesAnnounceToChat(OfflinePlayer player);
    public abstract float getX(OfflinePlayer player);
    public abstract float getY(OfflinePlayer player);
    public abstract DefaultStyle getDefaultTitleStyle(OfflinePlayer player);
    public abstract DefaultStyle getAnnouncementMessageDefaultTitleStyle(OfflinePlayer player);
    public abstract DefaultStyle getDefaultDescriptionStyle(OfflinePlayer player);
    public abstract DefaultStyle getAnnouncementMessageDefaultDescriptionStyle(OfflinePlayer player);
}
