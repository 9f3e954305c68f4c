// Stand-in for UltimateAdvancementAPI (not served here): a display computed per player.
package com.fren_gor.ultimateAdvancementAPI.advancement.display;

public abstract class AbstractPerPlayerAdvancementDisplay extends AbstractAdvancementDisplay {}
