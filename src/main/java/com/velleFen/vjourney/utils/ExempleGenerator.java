package com.velleFen.vjourney.utils;

import com.velleFen.vjourney.VJourney;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Gera o arquivo de exemplo categories/exemple.yml na primeira inicialização
 * quando a pasta categories não existe. O idioma é escolhido pelo config.yml.
 */
public class ExempleGenerator {

    private ExempleGenerator() {}

    /**
     * Gera o exemple.yml apenas se a pasta categories estiver inexistente.
     */
    public static void generateIfAbsent(VJourney plugin) {
        File categoriesDir = new File(plugin.getDataFolder(), "categories");
        // Only a missing folder triggers generation. Deleting just exemple.yml does not bring it
        // back, and an existing empty folder stays empty.
        if (!categoriesDir.exists()) {
            categoriesDir.mkdirs();
            generate(plugin, true);
        }
    }

    /**
     * Gera (ou regera) o exemple.yml no idioma configurado.
     * @param overwrite true para sobrescrever o arquivo existente
     */
    public static void generate(VJourney plugin, boolean overwrite) {
        File categoriesDir = new File(plugin.getDataFolder(), "categories");
        if (!categoriesDir.exists()) {
            categoriesDir.mkdirs();
        }

        File exempleFile = new File(categoriesDir, "exemple.yml");

        // Não sobrescreve se não estiver em modo overwrite
        if (!overwrite && exempleFile.exists()) return;

        String lang = plugin.getConfigManager().getLanguage();
        // Any language code starting with "pt" gets the Portuguese template. Everything else falls
        // back to English.
        String resourceName = lang.startsWith("pt") ? "templates/exemple_pt.yml" : "templates/exemple_en.yml";

        try (InputStream in = plugin.getResource(resourceName)) {
            if (in == null) {
                plugin.getLogger().warning("[ExempleGenerator] Template not found: " + resourceName);
                return;
            }
            // Files.write creates or truncates the file, so with overwrite true an existing
            // exemple.yml is replaced.
            Files.write(exempleFile.toPath(), in.readAllBytes());
            plugin.getLogger().info("[ExempleGenerator] exemple.yml generated (" + lang + ").");
        } catch (IOException e) {
            plugin.getLogger().warning("[ExempleGenerator] Failed to write exemple.yml: " + e.getMessage());
        }
    }
}
