/*
 * Loads every stage map and every animation and image bank through the game's loader methods and
 * checks that none is missing or empty. Each of the 28 stages (4 rows by 7 columns) gets a new
 * StageScreen, set as the scene manager's current scene, then its map and six scene banks, plus
 * boss animations in columns 2 and 5. After each stage, checkBanks walks GameRes's static arrays
 * by reflection. The three mini-game stages, the UI image banks and one text entry follow.
 */
package com.landerex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

/** Issue 7: each stage's map and each bank load through the game's own loaders (GameMap, GameRes, TextDialog). */
public class ResourcesTest {
    static final String RES = "app.res.GameRes";

    /** Every animation GameRes holds is loaded: a short bank leaves a null entry, a missing one an empty animation. */
    static void checkBanks(String where) throws Exception {
        // Inspects static array fields only; f.get(null) reads a static field, and non-array
        // fields are skipped.
        for (Field f : Emu.cls(RES).getDeclaredFields()) {
            f.setAccessible(true);
            Object v = f.get(null);
            if (v instanceof Object[]) {
                for (Object a : (Object[]) v) {
                    assertTrue(where + ": " + f.getName(), a != null && ((Number) Emu.get(a, "frameCount")).intValue() > 0);
                }
            }
        }
    }

    static boolean has(int[] ids, int id) {
        for (int v : ids) if (v == id) return true;
        return false;
    }

    @Test
    public void everyStageMapAndBankLoads() throws Exception {
        Emu.toMenu();
        Class<?> screen = Emu.cls("app.game.stage.StageScreen");
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 7; col++) {
                String where = "stage " + row + "-" + col;
                Object scene = screen.getConstructor(int.class, int.class).newInstance(row, col);
                Emu.set("com.bravotix.SceneManager", "menu", scene);
                Emu.set(scene, "stage", Emu.call("app.sprite.GameMap", "createMap", row, col));
                for (int k = 0; k < 6; k++) Emu.call(RES, "loadForScene", row, col, k);
                if (col == 2 || col == 5) Emu.call(RES, "loadBossAnims");
                // The frame ids of layer 2 list the tile ids on the map, which must include 601
                // and 602.
                int[] ids = (int[]) Emu.get(((Object[]) Emu.get("com.alvodex.LayerManager", "layers"))[2], "frameIds");
                assertTrue(where + ": checkpoint 601", has(ids, 601));
                assertTrue(where + ": exit 602", has(ids, 602));
                checkBanks(where);
            }
        }
        for (int k = 0; k < 3; k++) {
            Emu.call(RES, "loadStage", k);
            assertNotNull("mini-game " + k, Emu.call("app.sprite.GameMap", "createStage", k));
            checkBanks("mini-game " + k);
        }
        for (String ui : new String[] {"Menu", "World", "Start", "Riding", "Cover", "Fee", "Battle"}) {
            // Each UI setter is called with true before the ImageBank fields are checked for null.
            Emu.call(RES, "set" + ui + "UiLoaded", true);
        }
        for (Field f : Emu.cls(RES).getDeclaredFields()) {
            if (f.getType().getSimpleName().equals("ImageBank")) {
                f.setAccessible(true);
                assertNotNull(f.getName(), f.get(null));
            }
        }
        assertTrue("table 8 string 13", ((String) Emu.call("com.landerex.TextDialog", "readString", 8, 13)).length() >= 4);
    }
}
