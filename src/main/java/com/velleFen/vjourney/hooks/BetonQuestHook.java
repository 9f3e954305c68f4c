/*
 * Checks another plugin's per-player tags and point totals through reflection alone, so this class
 * needs none of that plugin's types at compile time. Each public query fetches the plugin again
 * and resolves a profile, then a player-data object, through whichever accessor chain the
 * installed version exposes. Any missing link yields false. Method lookup goes through findMethod:
 * invoke throws when no method matches, while the IfPresent variants return null. Failures from
 * either query are caught and reported through one warning per hook instance, guarded by a shared
 * atomic flag.
 */
package com.velleFen.vjourney.hooks;

import com.velleFen.vjourney.VJourney;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class BetonQuestHook {

    private final VJourney plugin;
    /**
     * Set only in the constructor. The query methods still re-check the plugin because it may be
     * disabled after this hook was built.
     */
    private boolean enabled = false;
    /**
     * Shared by the tag and point paths, so after the first warning from either path, later
     * failures from both are silent.
     */
    private final AtomicBoolean runtimeFailureLogged = new AtomicBoolean(false);

    public BetonQuestHook(VJourney plugin) {
        this.plugin = plugin;
        Plugin betonQuest = Bukkit.getPluginManager().getPlugin("BetonQuest");
        if (betonQuest != null && betonQuest.isEnabled()) {
            this.enabled = true;
            plugin.getLogger().info("BetonQuest integrado.");
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Tries each spelling produced by expandCandidates in order and returns true on the first one
     * that storage reports as present. A blank tag, a null argument or a disabled hook returns
     * false without touching reflection.
     */
    public boolean hasTag(Player player, String fullTag) {
        if (player == null || fullTag == null || fullTag.isBlank() || !enabled) return false;
        Plugin betonQuest = Bukkit.getPluginManager().getPlugin("BetonQuest");
        if (betonQuest == null || !betonQuest.isEnabled()) return false;

        try {
            Object profile = resolveProfile(betonQuest, player);
            if (profile == null) return false;
            Object playerData = resolvePlayerData(betonQuest, profile);
            if (playerData == null) return false;
            // This is the required variant: if the player data has no tags() method,
            // NoSuchMethodException is caught below, logged once, and the result is false.
            Object tags = invokeNoArgs(playerData, "tags");

            // Built once, before the loop, so the copied set is not rebuilt for every candidate
            // spelling.
            Set<String> storedTags = resolveStoredTags(tags);
            for (String candidate : expandCandidates(fullTag)) {
                if (hasTagInStorage(tags, storedTags, candidate)) return true;
            }
            return false;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            logFailureOnce(e, "tags");
            return false;
        }
    }

    /**
     * Tries points.get(category) first and, when that is absent or returns a non-Number, falls
     * back to looking up the category in getAll(). The comparison is inclusive and truncates: a
     * stored 4.9 becomes 4, which fails for minValue 5, while a stored 5 passes.
     */
    public boolean hasPoints(Player player, String pointCategory, int minValue) {
        if (player == null || pointCategory == null || pointCategory.isBlank() || !enabled) return false;
        Plugin betonQuest = Bukkit.getPluginManager().getPlugin("BetonQuest");
        if (betonQuest == null || !betonQuest.isEnabled()) return false;

        try {
            Object profile = resolveProfile(betonQuest, player);
            if (profile == null) return false;
            Object playerData = resolvePlayerData(betonQuest, profile);
            if (playerData == null) return false;
            Object pointsObj = invokeNoArgsIfPresent(playerData, "points");
            if (pointsObj == null) return false;

            // findMethod only returns a one-argument get whose parameter type accepts a String.
            // Otherwise the result is null and the map fallback is used.
            Object pointValue = invokeIfPresent(pointsObj, "get", pointCategory);
            if (pointValue instanceof Number number) {
                return number.intValue() >= minValue;
            }

            Object allPoints = invokeNoArgsIfPresent(pointsObj, "getAll");
            if (!(allPoints instanceof Map<?, ?> map)) return false;
            Object mapValue = map.get(pointCategory);
            if (!(mapValue instanceof Number mapNumber)) return false;
            return mapNumber.intValue() >= minValue;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            logFailureOnce(e, "points");
            return false;
        }
    }

    /**
     * Tries the getBetonQuestApi().profiles().getProfile(player) chain first, then
     * getProfileProvider().getProfile(player). Once profiles() is found, a missing getProfile
     * throws instead of falling through to the second chain.
     */
    private Object resolveProfile(Plugin betonQuest, Player player) throws ReflectiveOperationException {
        Object api = invokeNoArgsIfPresent(betonQuest, "getBetonQuestApi");
        if (api != null) {
            Object profiles = invokeNoArgsIfPresent(api, "profiles");
            if (profiles != null) {
                return invoke(profiles, "getProfile", player);
            }
        }

        Object profileProvider = invokeNoArgsIfPresent(betonQuest, "getProfileProvider");
        if (profileProvider != null) {
            return invoke(profileProvider, "getProfile", player);
        }
        return null;
    }

    /**
     * Prefers getPlayerDataStorage().get(profile) and otherwise walks
     * getBetonQuestApi().persistence().playerData().get(profile). Null means neither chain is
     * available.
     */
    private Object resolvePlayerData(Plugin betonQuest, Object profile) throws ReflectiveOperationException {
        Object storage = invokeNoArgsIfPresent(betonQuest, "getPlayerDataStorage");
        if (storage != null) {
            return invoke(storage, "get", profile);
        }

        Object api = invokeNoArgsIfPresent(betonQuest, "getBetonQuestApi");
        if (api != null) {
            Object persistence = invokeNoArgsIfPresent(api, "persistence");
            if (persistence != null) {
                Object playerDataStorage = invokeNoArgsIfPresent(persistence, "playerData");
                if (playerDataStorage != null) {
                    return invoke(playerDataStorage, "get", profile);
                }
            }
        }
        return null;
    }

    /**
     * A true result from has(candidate) is enough. A false or non-Boolean result, or no has method
     * at all, falls back to membership in the copied set.
     */
    private boolean hasTagInStorage(Object tags, Set<String> storedTags, String candidate) throws ReflectiveOperationException {
        Object result = invokeIfPresent(tags, "has", candidate);
        if (result instanceof Boolean value && value) return true;

        return storedTags.contains(candidate);
    }

    /**
     * Copies only the String elements of get() into an insertion-ordered set. When get is missing
     * or returns something other than a Set, the result is empty and only has() can match.
     */
    private Set<String> resolveStoredTags(Object tags) throws ReflectiveOperationException {
        Object value = invokeNoArgsIfPresent(tags, "get");
        if (value instanceof Set<?> rawSet) {
            Set<String> result = new LinkedHashSet<>();
            for (Object entry : rawSet) {
                if (entry instanceof String tag) result.add(tag);
            }
            return result;
        }
        return Set.of();
    }

    /**
     * Adds the trimmed tag, then the tag with every '>' turned into '.', then the tag with only
     * its first '.' turned into '>'. For example, "a>b.c" yields "a>b.c", "a.b.c" and "a>b>c",
     * while "a.b.c" yields "a.b.c" and "a>b.c". Duplicate spellings collapse in the set.
     */
    private Set<String> expandCandidates(String fullTag) {
        Set<String> candidates = new LinkedHashSet<>();
        String trimmed = fullTag.trim();
        candidates.add(trimmed);

        if (trimmed.indexOf('>') >= 0) {
            candidates.add(trimmed.replace('>', '.'));
        }

        if (trimmed.indexOf('.') >= 0) {
            int firstDot = trimmed.indexOf('.');
            candidates.add(trimmed.substring(0, firstDot) + ">" + trimmed.substring(firstDot + 1));
        }
        return candidates;
    }

    /**
     * Walks the cause chain to its deepest cause, stopping if a cause points to itself. The
     * warning reports that cause's simple class name and message, with context "tags" or "points".
     */
    private void logFailureOnce(Throwable e, String context) {
        if (runtimeFailureLogged.compareAndSet(false, true)) {
            Throwable root = e;
            while (root.getCause() != null && root.getCause() != root) {
                root = root.getCause();
            }
            plugin.getLogger().warning("Falha ao consultar BetonQuest " + context + ": " + root.getClass().getSimpleName() + " - " + root.getMessage());
        }
    }

    private Object invokeNoArgs(Object target, String methodName) throws ReflectiveOperationException {
        return invoke(target, methodName);
    }

    private Object invokeNoArgsIfPresent(Object target, String methodName) throws ReflectiveOperationException {
        return invokeIfPresent(target, methodName);
    }

    /**
     * Returns null both when no method matches and when the method itself returns null, so callers
     * treat the two cases alike.
     */
    private Object invokeIfPresent(Object target, String methodName, Object... args) throws ReflectiveOperationException {
        Method method = findMethod(target, methodName, args);
        return method == null ? null : invokeMethod(method, target, args);
    }

    private Object invoke(Object target, String methodName, Object... args) throws ReflectiveOperationException {
        Method method = findMethod(target, methodName, args);
        if (method == null) throw new NoSuchMethodException(target.getClass().getName() + "#" + methodName);
        return invokeMethod(method, target, args);
    }

    /**
     * Unwraps InvocationTargetException so that runtime exceptions and errors from the target
     * surface as themselves. Checked causes keep the wrapper, which is itself a
     * ReflectiveOperationException.
     */
    private Object invokeMethod(Method method, Object target, Object... args) throws ReflectiveOperationException {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw e;
        }
    }

    /**
     * Searches only public methods, including inherited ones, and returns the first one whose name
     * and parameter count match and whose parameter types accept the arguments. When arguments are
     * given and no method accepts them, the result is null.
     */
    private Method findMethod(Object target, String methodName, Object... args) {
        if (target == null) return null;
        Method fallback = null;
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != args.length) continue;
            if (accepts(method, args)) return method;
            if (fallback == null) fallback = method;
        }
        return args.length == 0 ? fallback : null;
    }

    private boolean accepts(Method method, Object... args) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        for (int i = 0; i < parameterTypes.length; i++) {
            Object arg = args[i];
            // A null argument is treated as compatible with any parameter type.
            if (arg == null) continue;
            if (!parameterTypes[i].isAssignableFrom(arg.getClass())) return false;
        }
        return true;
    }
}
