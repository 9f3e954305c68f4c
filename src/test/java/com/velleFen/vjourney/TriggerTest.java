/*
 * Checks each trigger type end to end. A player joins, and console lines simulate kills, block
 * breaks, held or worn items, world changes, permissions, BetonQuest tags and points, and
 * positions inside a region. The advancement screen output then shows whether the achievement was
 * granted. Kills, breaks and world changes are read after only 'wait 1'.
 */
package com.velleFen.vjourney;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** One test a trigger type; "wait 5" lets one poll of the default 5-second interval run. */
class TriggerTest extends ServerHarness {

    @Test
    void mobKillCounterIsInProgressFromTheFirstKillAndCompletesAtItsAmount() throws Exception {
        // Blocked lore shows before any kill, progress lore from the first kill, and completed
        // lore at three. The progress mob is written in lower case, so mob names match ignoring
        // case.
        startWith("""
                z: {name: Z, triggers: {blocked: {lore: [none]}, progress: {type: MOB_KILL, mob: zombie, lore: ['%current%/3']}, completed: {type: MOB_KILL, mob: ZOMBIE, amount: 3, lore: ['done %current%']}}}
                """);
        run("join Steve", "wait 1");
        assertEquals("[Steve]   [ ] TASK Z - none", screen("Steve", "Z"));
        // The skeleton is not counted, so the zombie leaves the count at 1.
        run("kill Steve SKELETON", "kill Steve ZOMBIE", "wait 1");
        assertEquals("[Steve]   [ ] TASK Z - 1/3", screen("Steve", "Z"));
        run("kill Steve ZOMBIE", "wait 1");
        assertFalse(granted("Steve", "Z"));
        run("kill Steve ZOMBIE", "wait 1");
        assertEquals("[Steve]   [x] TASK Z - done 3", screen("Steve", "Z"));
    }

    @Test
    void blockBreakCountsTheConfiguredMaterial() throws Exception {
        startWith("b: {name: B, triggers: {completed: {type: BLOCK_BREAK, material: stone, amount: 2}}}");
        // Dirt is not counted, and 'stone' in lower case still matches STONE.
        run("join Steve", "break Steve STONE", "break Steve DIRT", "wait 1");
        assertFalse(granted("Steve", "B"));
        run("break Steve STONE", "wait 1");
        assertTrue(granted("Steve", "B"));
    }

    @Test
    void mythicMobKillCountsOnlyThatMythicMob() throws Exception {
        startWith("m: {name: M, triggers: {completed: {type: MYTHICMOB_KILL, mob: SkeletonKing}}}");
        // A plain skeleton and a MythicMob with another name do not count; the third argument is
        // the mythic name, matched ignoring case.
        run("join Steve", "kill Steve SKELETON", "kill Steve SKELETON Other", "wait 1");
        assertFalse(granted("Steve", "M"));
        run("kill Steve SKELETON skeletonking", "wait 1");
        assertTrue(granted("Steve", "M"));
    }

    @Test
    void worldVisitCompletesOnEnteringThatWorld() throws Exception {
        startWith("w: {name: W, triggers: {completed: {type: WORLD_VISIT, world: world_nether}}}");
        // Entering a different world does not complete it.
        run("join Steve", "world Steve world_the_end", "wait 1");
        assertFalse(granted("Steve", "W"));
        run("world Steve world_nether", "wait 1");
        assertTrue(granted("Steve", "W"));
    }

    @Test
    void itemHoldNeedsTheMaterialAndTheModelData() throws Exception {
        startWith("h: {name: H, triggers: {completed: {type: ITEM_HOLD, material: DIAMOND_SWORD, model_data: 7}}}");
        // Neither the right material without model data 7 nor model data 7 on another material
        // counts.
        run("join Steve", "hold Steve DIAMOND_SWORD", "wait 5", "hold Steve IRON_SWORD 7", "wait 5");
        assertFalse(granted("Steve", "H"));
        run("hold Steve DIAMOND_SWORD 7", "wait 5");
        assertTrue(granted("Steve", "H"));
    }

    @Test
    void armorEquipTakesOnePieceOrTheFullSet() throws Exception {
        startWith("""
                piece: {name: Piece, triggers: {completed: {type: ARMOR_EQUIP, material: IRON_HELMET}}}
                set: {name: Set, triggers: {completed: {type: ARMOR_EQUIP, material: IRON_BOOTS, set: true}}}
                """);
        // The iron helmet is enough for Piece, but diamond boots leave Set incomplete.
        run("join Steve", "wear Steve IRON_HELMET IRON_CHESTPLATE IRON_LEGGINGS DIAMOND_BOOTS", "wait 5");
        assertTrue(granted("Steve", "Piece"));
        assertFalse(granted("Steve", "Set"));
        run("wear Steve IRON_HELMET IRON_CHESTPLATE IRON_LEGGINGS IRON_BOOTS", "wait 5");
        assertTrue(granted("Steve", "Set"));
    }

    @Test
    void permissionCompletesOnceThePlayerHasTheNode() throws Exception {
        startWith("p: {name: P, triggers: {completed: {type: PERMISSION, value: rank.vip}}}");
        run("join Steve", "wait 5");
        assertFalse(granted("Steve", "P"));
        run("perm Steve rank.vip", "wait 5");
        assertTrue(granted("Steve", "P"));
    }

    @Test
    void placeholderComparesTheResolvedTextIgnoringCase() throws Exception {
        startWith("p: {name: P, triggers: {completed: {type: PLACEHOLDER, placeholder: '%player_world%', value: ARENA}}}");
        run("join Steve", "wait 5");
        assertFalse(granted("Steve", "P"));
        run("world Steve arena", "wait 5");
        // The world 'arena' resolves and matches ARENA ignoring case.
        assertTrue(granted("Steve", "P"));
    }

    @Test
    void betonQuestTagMatchesBothSpellings() throws Exception {
        startWith("""
                dot: {name: Dot, triggers: {completed: {type: BQTAG, value: quests.started}}}
                arrow: {name: Arrow, triggers: {completed: {type: BQTAG, value: 'quests>started'}}}
                other: {name: Other, triggers: {completed: {type: BQTAG, value: quests.done}}}
                """);
        // A tag set as 'quests>started' matches achievements written with either '.' or '>'
        // between the parts, but not a different tag.
        run("join Steve", "bqtag Steve quests>started", "wait 5");
        assertTrue(granted("Steve", "Dot"));
        assertTrue(granted("Steve", "Arrow"));
        assertFalse(granted("Steve", "Other"));
    }

    @Test
    void betonQuestPointsNeedTheAmount() throws Exception {
        startWith("p: {name: P, triggers: {completed: {type: BQPOINT, point: fame, value: '+10'}}}");
        // Points add up: 6 and then 4 reach the required 10.
        run("join Steve", "bqpoint Steve fame 6", "wait 5");
        assertFalse(granted("Steve", "P"));
        run("bqpoint Steve fame 4", "wait 5");
        assertTrue(granted("Steve", "P"));
    }

    @Test
    void regionEnterCompletesInsideTheRegion() throws Exception {
        startWith("r: {name: R, triggers: {completed: {type: REGION_ENTER, region: Castle}}}");
        // Defines region castle in world from (100,60,100) to (110,70,110); the player is not
        // inside it yet.
        run("join Steve", "region castle world 100 60 100 110 70 110", "wait 5");
        assertFalse(granted("Steve", "R"));
        // Teleporting to (105,64,105) places the player inside, and 'castle' matches 'Castle'
        // ignoring case.
        run("tp Steve 105 64 105", "wait 5");
        assertTrue(granted("Steve", "R"));
    }
}
