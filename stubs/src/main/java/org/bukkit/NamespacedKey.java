// Stand-in for Paper's org.bukkit.NamespacedKey: "namespace:key".
package org.bukkit;

public record NamespacedKey(String getNamespace, String getKey) {

    /** "story/mine_stone" alone takes the minecraft namespace. */
    public static NamespacedKey fromString(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? new NamespacedKey("minecraft", text)
                : new NamespacedKey(text.substring(0, colon), text.substring(colon + 1));
    }

    @Override
    public String toString() { return getNamespace + ":" + getKey; }
}
