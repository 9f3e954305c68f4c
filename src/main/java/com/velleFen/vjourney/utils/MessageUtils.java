package com.velleFen.vjourney.utils;

import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Utilitário para processar cores &codes e hex colors &#RRGGBB ou <#RRGGBB>.
 */
public final class MessageUtils {

    private static final Pattern HEX_BRACKET = Pattern.compile("<#([A-Fa-f0-9]{6})>");
    private static final Pattern HEX_AMPERSAND = Pattern.compile("&#([A-Fa-f0-9]{6})");

    private MessageUtils() {}

    /**
     * Traduz códigos de cor legados (&) e hex (&#RRGGBB ou <#RRGGBB>) para o formato
     * ChatColor legado com suporte a hex.
     */
    public static String translateColors(String text) {
        // Hex patterns must run before the '&' replacement, or "&#" would become "§#" and never
        // match. For example, "&#FF0000" becomes "§x§F§F§0§0§0§0". Afterwards every remaining '&'
        // becomes '§', even one not followed by a code.
        if (text == null || text.isEmpty()) return "";
        // Hex <#RRGGBB>
        text = HEX_BRACKET.matcher(text).replaceAll(match -> hexToLegacy(match.group(1)));
        // Hex &#RRGGBB
        text = HEX_AMPERSAND.matcher(text).replaceAll(match -> hexToLegacy(match.group(1)));
        // Códigos legados &
        text = text.replace('&', '§');
        return text;
    }

    /**
     * Converte um texto com códigos &/§ e hex para um {@link Component} do Adventure para 
     * uso direto em UI e GUIs modernas.
     */
    public static Component parse(String text) {
        if (text == null || text.isEmpty()) return Component.empty();
        String legacy = translateColors(text);
        return LegacyComponentSerializer.legacySection().deserialize(legacy);
    }

    /**
     * Remove todos os códigos de cor do texto (& e §), incluindo hex.
     */
    public static String stripFormatting(String text) {
        if (text == null) return "";
        // Remove hex <#RRGGBB>
        text = HEX_BRACKET.matcher(text).replaceAll("");
        // Remove hex &#RRGGBB
        text = HEX_AMPERSAND.matcher(text).replaceAll("");
        // Remove códigos legados & e §
        text = text.replaceAll("&[0-9a-fk-orxA-FK-ORX]", "");
        text = text.replaceAll("§[0-9a-fk-orxA-FK-ORX]", "");
        return text;
    }

    /**
     * Converte #RRGGBB em formato hex legado nativo do Spigot/Minecraft.
     * Formato: §x§R§R§G§G§B§B
     */
    private static String hexToLegacy(String hex) {
        // "FF8800" becomes "§x§F§F§8§8§0§0". Digits keep the case they were given in.
        StringBuilder sb = new StringBuilder("§x");
        for (char c : hex.toCharArray()) {
            sb.append('§').append(c);
        }
        return sb.toString();
    }
}
