/*
 * Writes a one-time README.txt into the plugin data folder. It lists the vanilla advancement
 * background texture paths a category's "background" field can take, plus a tip on resource-pack
 * namespaced paths and the stone default when the field is left blank.
 */
package com.velleFen.vjourney.utils;

import com.velleFen.vjourney.VJourney;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Gera o arquivo plugins/vJourney/README.txt na primeira inicialização.
 * Se o arquivo já existir, não o sobrescreve.
 */
public final class ReadmeGenerator {

    private ReadmeGenerator() {}

    /**
     * Does nothing when the file already exists, so edits made to it survive later calls.
     */
    public static void generate(VJourney plugin) {
        File readme = new File(plugin.getDataFolder(), "README.txt");
        if (readme.exists()) return;

        // PrintWriter creates or truncates the file and encodes it as UTF-8, so the accented text
        // and arrow characters are kept, and try-with-resources closes it on every path.
        try (PrintWriter writer = new PrintWriter(readme, StandardCharsets.UTF_8)) {
            // The rule lines are 74 characters wide, the same as the dashed section rules below.
            writer.println("=".repeat(74));
            writer.println("  vJourney - Backgrounds disponíveis para o campo \"background:\"");
            writer.println("  Desenvolvido por AutorExemplo | EstudioExemplo");
            writer.println("=".repeat(74));
            writer.println();
            writer.println("Os backgrounds abaixo são os utilizados pelo próprio Minecraft vanilla");
            writer.println("no seu menu de conquistas. Copie o valor desejado para o campo \"background\"");
            writer.println("no arquivo de categoria (.yml).");
            writer.println();
            writer.println("-".repeat(74));
            writer.println("BACKGROUNDS VANILLA DO MINECRAFT:");
            writer.println("-".repeat(74));
            writer.println();
            writer.println("textures/block/stone.png");
            writer.println("  → Usado na aba \"Minecraft\" (aba principal / pedra)");
            writer.println();
            writer.println("textures/gui/advancements/backgrounds/adventure.png");
            writer.println("  → Usado na aba \"Adventure\" (aventura)");
            writer.println();
            writer.println("textures/gui/advancements/backgrounds/end.png");
            writer.println("  → Usado na aba \"The End\" (o fim)");
            writer.println();
            writer.println("textures/gui/advancements/backgrounds/nether.png");
            writer.println("  → Usado na aba \"Nether\" (o nether)");
            writer.println();
            writer.println("textures/gui/advancements/backgrounds/husbandry.png");
            writer.println("  → Usado na aba \"Husbandry\" (agropecuária / terra arada)");
            writer.println();
            writer.println("-".repeat(74));
            writer.println("DICA:");
            writer.println("-".repeat(74));
            writer.println();
            writer.println("Você também pode usar texturas customizadas de resource packs.");
            writer.println("Para isso, use o caminho do namespace do seu pack:");
            writer.println("  Exemplo: meupack:textures/gui/meu_background.png");
            writer.println();
            writer.println("Deixe o campo \"background\" em branco (\"\") para usar o padrão (stone).");
            writer.println();
            writer.println("=".repeat(74));
            // Logged inside the try, before the writer is closed.
            plugin.getLogger().info("README.txt gerado com sucesso.");
        } catch (IOException e) {
            // A failure to open the file is logged as a warning and not rethrown.
            plugin.getLogger().warning("Não foi possível gerar README.txt: " + e.getMessage());
        }
    }
}
