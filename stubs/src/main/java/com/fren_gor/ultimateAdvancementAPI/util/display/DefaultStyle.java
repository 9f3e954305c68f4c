// Stand-in for UltimateAdvancementAPI (not served here): the default text style.
package com.fren_gor.ultimateAdvancementAPI.util.display;

public enum DefaultStyle { MINECRAFT_DEFAULTS }
