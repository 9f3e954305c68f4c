// Stand-in for UltimateAdvancementAPI (not served here): the frame of an advancement.
package com.fren_gor.ultimateAdvancementAPI.advancement.display;

public enum AdvancementFrameType { TASK, GOAL, CHALLENGE }
