package com.velleFen.vjourney.models;

/**
 * Kept only in memory per player. Absent entries are read as BLOCKED.
 */
public enum AchievementStatus {
    BLOCKED,    // pai não concluído ou prerequisito não satisfeito
    PROGRESS,   // trigger de progresso satisfeito, trigger de conclusão não
    COMPLETED   // trigger de conclusão satisfeito
}
