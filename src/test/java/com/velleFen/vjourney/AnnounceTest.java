/*
 * Checks how completions are announced: each announce kind and its sound, the first-completion
 * broadcast, fallbacks for bad materials and announce types, revoking of vanilla advancements, and
 * placeholder expansion in titles and lore. Each test builds a category in YAML, drives players
 * through console lines and reads the printed output.
 */
package com.velleFen.vjourney;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AnnounceTest extends ServerHarness {

    @Test
    void completionIsAnnouncedByEachKind() throws Exception {
        // Miner announces only to its own player, through a chat line, a toast and a sound. Global
        // announces to everyone. The '&a' colour code is gone from the expected toast text.
        startWith("""
                a: {name: '&aMiner', announce: {type: 'local_chat, achievement', sound: 'minecraft:entity.player.levelup'}, triggers: {completed: {type: PERMISSION, value: a}}}
                g: {name: Global, announce: {type: global_chat}, triggers: {completed: {type: PERMISSION, value: g}}}
                """);
        run("join Steve", "join Alex", "wait 1");
        String out = run("perm Steve a", "wait 5");
        assertTrue(out.contains("[Steve] toast: Miner"));
        assertTrue(out.contains("[Steve] Parabéns, Steve! Você concluiu a conquista Miner."));
        assertTrue(out.contains("[Steve] sound ENTITY_PLAYER_LEVELUP"));
        // Local kinds reach only the completing player, so the other player sees no line.
        assertFalse(out.contains("[Alex]"));
        out = run("perm Steve g", "wait 5");
        assertTrue(out.contains("[Alex] Steve concluiu a conquista Global!"));
        assertTrue(out.contains("[Steve] Steve concluiu a conquista Global!"));
        // global_chat alone sends no toast to anyone.
        assertFalse(out.contains("toast"));
    }

    @Test
    void firstCompletionOnTheServerIsBroadcastInsteadOfTheLocalLine() throws Exception {
        // The config flag turns a first completion on the server into a broadcast in place of the
        // local congratulation.
        startWith("a: {name: A, announce: {type: local_chat}, triggers: {completed: {type: PERMISSION, value: a}}}",
                "config.yml", "global_announce_first_completed: true");
        run("join Steve", "join Alex", "wait 1");
        String out = run("perm Steve a", "wait 5");
        assertTrue(out.contains("[Alex] Steve concluiu a conquista A!"));
        assertFalse(out.contains("Parabéns"));
        // The first completion is recorded as 'category/achievement', so a later completer of the
        // same achievement gets the normal local line.
        assertTrue(file("first_completed.yml").contains("t/a"));
        out = run("perm Alex a", "wait 5");
        assertTrue(out.contains("[Alex] Parabéns, Alex! Você concluiu a conquista A."));
        assertFalse(out.contains("[Steve]"));
    }

    @Test
    void unknownMaterialsAndAnnounceTypesFallBack() throws Exception {
        start("categories/t.yml", """
                t: {name: T, material: BOGUS, achievements: {a: {name: A, material: nope, announce: {type: shout}, triggers: {completed: {type: PERMISSION, value: a}}}}}
                """);
        String out = String.join("\n", server.getOutput());
        // An invalid category material falls back to BOOK and an invalid achievement material to
        // PAPER, and an unknown announce type is reported by name.
        assertTrue(out.contains("Material inválido 'BOGUS' na categoria t, usando BOOK."));
        assertTrue(out.contains("Material inválido 'nope' na conquista a, usando PAPER."));
        assertTrue(out.contains("Tipo de anúncio inválido 'shout' na conquista a"));
        run("join Steve", "perm Steve a", "wait 5");
        assertTrue(granted("Steve", "A"));
        // With its only announce type rejected, completing A is still granted but prints no
        // announcement line.
        assertFalse(String.join("\n", server.getOutput()).contains("conquista A"));
    }

    @Test
    void onlyVanillaAdvancementsAreRevokedAndTheirChatLineRemoved() throws Exception {
        start();
        run("join Steve");
        String out = run("advancement Steve minecraft:story/mine_stone", "wait 1");
        // minecraft: advancements have their criterion revoked and print no chat line; another
        // namespace passes through with its normal chat line.
        assertEquals("[Steve] criterion 'requirement' of minecraft:story/mine_stone revoked", out);
        out = run("advancement Steve quests:first", "wait 1");
        assertEquals("[Steve] Steve has made the advancement [quests:first]", out);
    }

    @Test
    void titlesAndLoreGoThroughPlaceholderApi() throws Exception {
        startWith("a: {name: 'Hi %player_name%', triggers: {blocked: {lore: ['in %player_world%', '%vjourney_x%']}}}");
        run("join Steve", "wait 1");
        // The title resolves %player_name% and the first lore line resolves %player_world%; the
        // unknown placeholder stays as written; lore lines are joined with ' / '.
        assertEquals("[Steve]   [ ] TASK Hi Steve - in world / %vjourney_x%", screen("Steve", "Hi Steve"));
    }
}
