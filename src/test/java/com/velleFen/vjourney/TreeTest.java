/*
 * Checks how parent links shape the achievement tree. It covers a child waiting for one or several
 * parents, require_parent false skipping the wait, hidden_until_parent keeping a child off screen,
 * persistent false letting a grant be revoked, and a hidden category appearing once something in
 * it is granted. Children are listed before their parent, so ids must resolve regardless of order.
 */
package com.velleFen.vjourney;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TreeTest extends ServerHarness {

    @Test
    void childWaitsForItsParentUnlessItDoesNotRequireIt() throws Exception {
        startWith("""
                child: {name: Child, parent: root, triggers: {completed: {type: PERMISSION, value: c}}}
                free: {name: Free, parent: root, require_parent: false, triggers: {completed: {type: PERMISSION, value: c}}}
                root: {name: Root, triggers: {completed: {type: PERMISSION, value: r}}}
                """);
        // No 'não encontrado' warning means the root listed after its children was still found.
        assertFalse(String.join("\n", server.getOutput()).contains("não encontrado"));
        run("join Steve", "perm Steve c", "wait 5");
        // Child and Free share the node c, so only the parent requirement separates them.
        assertFalse(granted("Steve", "Child"));
        assertTrue(granted("Steve", "Free"));
        run("perm Steve r", "wait 10");
        assertTrue(granted("Steve", "Root"));
        // Child's node is already held, so it completes within the longer wait once Root is
        // granted.
        assertTrue(granted("Steve", "Child"));
    }

    @Test
    void severalParentsMustAllBeCompleted() throws Exception {
        startWith("""
                both: {name: Both, parent: 'a, b', triggers: {completed: {type: PERMISSION, value: x}}}
                a: {name: A, triggers: {completed: {type: PERMISSION, value: a}}}
                b: {name: B, triggers: {completed: {type: PERMISSION, value: b}}}
                """);
        // Both's own node x is held, but only parent a is complete, so it stays locked.
        run("join Steve", "perm Steve x", "perm Steve a", "wait 10");
        assertFalse(granted("Steve", "Both"));
        run("perm Steve b", "wait 10");
        assertTrue(granted("Steve", "Both"));
    }

    @Test
    void hiddenUntilParentShowsOnceTheParentIsGranted() throws Exception {
        startWith("""
                p: {name: P, triggers: {completed: {type: PERMISSION, value: p}}}
                h: {name: H, parent: p, hidden_until_parent: true, triggers: {blocked: {lore: [secret]}}}
                """);
        run("join Steve", "wait 5");
        // Null means the title was never drawn on the screen.
        assertNull(screen("Steve", "H"));
        run("perm Steve p", "wait 5");
        assertEquals("[Steve]   [ ] TASK H - secret", screen("Steve", "H"));
    }

    @Test
    void nonPersistentIsRevokedWhenItsConditionStopsAndPersistentStays() throws Exception {
        startWith("""
                keep: {name: Keep, triggers: {completed: {type: ITEM_HOLD, material: STONE}}}
                drop: {name: Drop, persistent: false, triggers: {completed: {type: ITEM_HOLD, material: STONE}}}
                """);
        run("join Steve", "hold Steve STONE", "wait 5");
        assertTrue(granted("Steve", "Drop"));
        // Changing the held item ends the condition: Keep stays granted and Drop is revoked.
        run("hold Steve DIRT", "wait 5");
        assertTrue(granted("Steve", "Keep"));
        assertFalse(granted("Steve", "Drop"));
    }

    @Test
    void hiddenCategoryIsShownOnItsFirstGrantAndAfterRejoining() throws Exception {
        start("categories/s.yml", "s: {name: Secret, hidden: true, achievements: {x: {name: X, triggers: {completed: {type: PERMISSION, value: s}}}}}");
        // A hidden category sends no tab on join while nothing in it is granted.
        assertFalse(run("join Steve", "wait 5").contains("vjourney_s"));
        assertTrue(run("perm Steve s", "wait 5").contains("[Steve] advancement tab vjourney_s:"));
        assertTrue(granted("Steve", "X"));
        run("quit Steve");
        // After a grant, the tab is sent again on rejoin.
        assertTrue(run("join Steve").contains("[Steve] advancement tab vjourney_s:"));
    }
}
