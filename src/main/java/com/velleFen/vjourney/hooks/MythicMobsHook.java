package com.velleFen.vjourney.hooks;

import com.velleFen.vjourney.VJourney;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

/**
 * Hook de compatibilidade com MythicMobs — implementado via reflexão.
 */
public class MythicMobsHook {

    /**
     * True only if all three reflected methods were resolved during construction.
     */
    private final boolean enabled;

    // Referências aos métodos MythicMobs resolvidos via reflexão
    private Object mobManagerInstance;
    private Method getActiveMobMethod;      // getActiveMob(UUID) → Optional<ActiveMob>
    private Method getTypeMethod;           // ActiveMob.getType() → MythicMob
    private Method getInternalNameMethod;   // MythicMob.getInternalName() → String

    public MythicMobsHook(VJourney plugin) {
        boolean ok = false;
        if (Bukkit.getPluginManager().isPluginEnabled("MythicMobs")) {
            try {
                // Loaded by name, so the class still loads when MythicMobs is absent.
                Class<?> mythicClass = Class.forName("io.lumine.mythic.bukkit.MythicBukkit");
                Method instMethod = mythicClass.getMethod("inst");
                Object mythicInst = instMethod.invoke(null);

                Method getMobManagerMethod = mythicClass.getMethod("getMobManager");
                this.mobManagerInstance = getMobManagerMethod.invoke(mythicInst);

                // Resolved on the manager's runtime class, with UUID as the exact parameter type.
                this.getActiveMobMethod = mobManagerInstance.getClass()
                    .getMethod("getActiveMob", UUID.class);

                // ActiveMob.getType() retorna MythicMob
                this.getTypeMethod = resolveMethod("io.lumine.mythic.core.mobs.ActiveMob",
                    "getType");

                // Tenta MythicMob.getInternalName(), fallback para MythicMobType
                this.getInternalNameMethod = resolveMethodFromInterface(
                    "io.lumine.mythic.api.mobs.MythicMob",
                    "io.lumine.mythic.api.mobs.MythicMobType",
                    "getInternalName");

                // Partial resolution leaves the hook disabled, so getMythicId returns null for
                // every entity.
                ok = getActiveMobMethod != null && getTypeMethod != null && getInternalNameMethod != null;
                if (ok) {
                    plugin.getLogger().info("[MythicMobsHook] MythicMobs detectado via reflexão — mythicmob_kill habilitado.");
                } else {
                    plugin.getLogger().warning("[MythicMobsHook] MythicMobs encontrado mas algum método não foi resolvido.");
                }
            } catch (Exception e) {
                plugin.getLogger().warning("[MythicMobsHook] Falha ao carregar MythicMobs API: " + e.getMessage());
            }
        }
        this.enabled = ok;
    }

    /**
     * Returns null on any lookup failure instead of throwing, so a missing class just leaves the
     * method unresolved.
     */
    private Method resolveMethod(String className, String methodName, Class<?>... params) {
        try {
            return Class.forName(className).getMethod(methodName, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The secondary class is only tried when the primary lookup fails.
     */
    private Method resolveMethodFromInterface(String primary, String secondary, String methodName) {
        Method m = resolveMethod(primary, methodName);
        if (m != null) return m;
        return resolveMethod(secondary, methodName);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Retorna o id interno do mob MythicMobs da entidade, ou {@code null}
     * se a entidade não é um mob MythicMobs ou o hook está desabilitado.
     */
    public String getMythicId(Entity entity) {
        if (!enabled) return null;
        try {
            // getActiveMob(UUID) → Optional<ActiveMob>
            Object result = getActiveMobMethod.invoke(mobManagerInstance, entity.getUniqueId());
            // A result that is not an Optional counts the same as an empty one.
            if (!(result instanceof Optional<?> opt) || opt.isEmpty()) return null;

            Object activeMob = opt.get();
            // ActiveMob.getType() → MythicMob
            Object mobType = getTypeMethod != null
                ? getTypeMethod.invoke(activeMob)
                : activeMob.getClass().getMethod("getType").invoke(activeMob);

            // MythicMob.getInternalName() → String
            if (getInternalNameMethod != null) {
                // A non-String result throws ClassCastException, which the catch below turns into
                // null.
                return (String) getInternalNameMethod.invoke(mobType);
            }
            // Fallback pela classe concreta do tipo
            return (String) mobType.getClass().getMethod("getInternalName").invoke(mobType);
        } catch (Exception e) {
            // Any reflection failure is treated as "not a MythicMobs mob".
            return null;
        }
    }

    /**
     * Verifica se a entidade é um mob MythicMobs.
     * Sempre retorna {@code false} se MythicMobs não estiver carregado.
     */
    public boolean isMythicMob(Entity entity) {
        // False whenever the id cannot be read, including while the hook is disabled.
        return getMythicId(entity) != null;
    }
}
