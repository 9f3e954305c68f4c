/*
 * Exercises the plugin's lifecycle on a server started for each test. It covers the first start
 * writing default files and finding hooks, the command with and without permission, reload with a
 * new category or language, saving counts on quit and on stop, and skipping a malformed category
 * file. COUNTER is a two-kill zombie achievement shared by the save tests.
 */
package com.velleFen.vjourney;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LifecycleTest extends ServerHarness {

    /**
     * Progress lore shows the kill count as '%current%/2'; completion needs two ZOMBIE kills.
     */
    private static final String COUNTER = """
            kills: {name: Hunter, triggers: {progress: {type: MOB_KILL, mob: ZOMBIE, lore: ['%current%/2']}, completed: {type: MOB_KILL, mob: ZOMBIE, amount: 2}}}
            """;

    @Test
    void startWritesItsFilesLoadsTheExampleAndFindsTheHooks() throws Exception {
        start();
        String out = String.join("\n", server.getOutput());
        assertTrue(out.contains("Plugin desenvolvido por ExampleDev - v1.0.0"));
        // The bundled example category holds four achievements and registers as a single tab.
        assertTrue(out.contains("[vJourney] 1 categorias carregadas com 4 conquistas no total."));
        assertTrue(out.contains("[vJourney] 1 abas registradas com 4 conquistas."));
        for (String hook : new String[]{"BetonQuest integrado.", "WorldGuard integrado.", "PlaceholderAPI integrado.", "mythicmob_kill habilitado"}) {
            assertTrue(out.contains(hook), hook);
        }
        assertTrue(file("config.yml").contains("language: pt_BR"));
        assertTrue(file("lang/pt_BR.yml").contains("no_permission"));
        assertTrue(file("categories/exemple.yml").startsWith("# Categoria de exemplo"));
        assertTrue(file("README.txt").contains("textures/block/stone.png"));
        // Tabs are named vjourney_ followed by the category id.
        assertTrue(run("join Steve").contains("[Steve] advancement tab vjourney_exemple:"));
    }

    @Test
    void commandShowsVersionHelpAndUnknownLine() throws Exception {
        start();
        assertEquals("vJourney v1.0.0 — By ExampleDev\n/vjourney reload — Recarrega o plugin", run("vjourney"));
        assertEquals("Comando desconhecido. Use /vjourney reload", run("vjourney xyz"));
    }

    @Test
    void reloadNeedsThePermissionThenReloadsAndShowsTheTabs() throws Exception {
        startWith("a: {name: A, triggers: {completed: {type: PERMISSION, value: vjourney.reload}}}");
        run("join Steve");
        // Without the node, reload answers with the no-permission line.
        assertEquals("[Steve] Você não tem permissão para isso.", run("sudo Steve vjourney reload"));
        // A second category written before reload must appear as its own tab afterwards.
        Files.writeString(dir.resolve("plugins/vJourney/categories/u.yml"), "u: {name: U, achievements: {b: {name: B}}}");
        String out = run("perm Steve vjourney.reload", "sudo Steve vjourney reload");
        assertTrue(out.contains("[Steve] Recarregando o vJourney..."));
        // Two tabs for t and u; the total of 2 achievements is A plus B.
        assertTrue(out.contains("[vJourney] 2 abas registradas com 2 conquistas."));
        // Tabs are resent to the player right after the success line.
        assertTrue(out.contains("[Steve] vJourney recarregado com sucesso.\n[Steve] advancement tab vjourney_"));
        assertTrue(out.contains("[Steve] advancement tab vjourney_t:"));
        assertTrue(out.contains("[Steve] advancement tab vjourney_u:"));
        // The node that unlocked reload is also A's completed trigger, so a short wait lets
        // evaluation grant A.
        run("wait 0.05");
        assertTrue(granted("Steve", "A"));
    }

    @Test
    void languageChangeRewritesTheExampleAndAnswersInThatLanguage() throws Exception {
        start();
        Files.writeString(dir.resolve("plugins/vJourney/categories/exemple.yml"), "exemple: {name: Edited}");
        run("vjourney reload");
        // A reload in the same language leaves an edited example file as written.
        assertEquals("exemple: {name: Edited}", file("categories/exemple.yml"));

        Files.writeString(dir.resolve("plugins/vJourney/config.yml"), "language: en_US");
        String out = run("vjourney reload");
        assertTrue(out.contains("vJourney reloaded successfully."));
        // Switching the language rewrites the example category in that language, replies in it,
        // and logs the change from pt_BR to en_US.
        assertTrue(file("categories/exemple.yml").contains("Zombies: &e%current%&7/3"));
        assertTrue(out.contains("Language changed from pt_BR to en_US"));
    }

    @Test
    void unknownLanguageFallsBackToPortuguese() throws Exception {
        start("config.yml", "language: xx_XX");
        assertTrue(String.join("\n", server.getOutput()).contains("Idioma 'xx_XX' não encontrado, usando pt_BR."));
        // After falling back to pt_BR, messages still come from that file, here the no-permission
        // line.
        assertTrue(run("join Steve", "sudo Steve vjourney reload").contains("[Steve] Você não tem permissão para isso."));
    }

    @Test
    void joinAndQuitKeepThePlayersCounts() throws Exception {
        startWith(COUNTER);
        run("join Steve", "kill Steve ZOMBIE", "wait 1");
        assertEquals("[Steve]   [ ] TASK Hunter - 1/2", screen("Steve", "Hunter"));
        run("quit Steve");
        // Quit saves the count under 'category/achievement' in playerdata/<uuid>.yml; one more
        // kill after rejoining completes Hunter, so the count was read back.
        assertTrue(file("playerdata/" + uuid("Steve") + ".yml").contains("t/kills: 1"));
        run("join Steve", "kill Steve ZOMBIE", "wait 1");
        assertTrue(granted("Steve", "Hunter"));
    }

    @Test
    void stopSavesThePlayersAndRemovesTheTabs() throws Exception {
        startWith(COUNTER);
        run("join Steve", "kill Steve ZOMBIE");
        // Stopping removes each tab from online players and saves counts without any quit.
        String out = run("stop");
        assertTrue(out.contains("[Steve] advancement tab vjourney_t removed"));
        assertTrue(out.contains("[vJourney] vJourney desabilitado."));
        assertTrue(file("playerdata/" + uuid("Steve") + ".yml").contains("t/kills: 1"));
    }

    @Test
    void categoryWhoseRootKeyDiffersFromItsNameIsSkipped() throws Exception {
        // b.yml's root key is 'other', not 'b', so only category a loads.
        start("categories/a.yml", "a: {name: A, achievements: {x: {name: X}}}", "categories/b.yml", "other: {name: B}");
        String out = String.join("\n", server.getOutput());
        assertTrue(out.contains("Categoria inválida em b.yml: chave raiz 'b' não encontrada."));
        assertTrue(out.contains("1 categorias carregadas com 1 conquistas no total."));
        assertFalse(run("join Steve").contains("vjourney_b"));
    }

    private static String uuid(String name) {
        // Offline-mode UUID, built from 'OfflinePlayer:' plus the name, which names the player's
        // data file.
        return java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString();
    }
}
