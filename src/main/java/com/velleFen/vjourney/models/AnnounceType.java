/*
 * Enumerates how a completion may be announced: not at all, local chat, global chat or
 * achievement.
 */
package com.velleFen.vjourney.models;

public enum AnnounceType {
    NONE,
    LOCAL_CHAT,
    GLOBAL_CHAT,
    ACHIEVEMENT
}
