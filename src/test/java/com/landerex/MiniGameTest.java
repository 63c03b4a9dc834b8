package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.util.Vector;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The mini-games of stages 6 (BonusScene), 13 (LevelScene) and 20 (PlayScene2), entered from the world map. */
public class MiniGameTest {
    static final int[] STAGES = {6, 13, 20};
    static final String[] SCENES = {"BonusScene", "LevelScene", "PlayScene2"};
    static final String SM = "com.bravotix.SceneManager";

    interface Cond { boolean ok() throws Exception; }

    static void until(String what, long ms, Cond c) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !c.ok(); Emu.sleep(40))
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
    }

    static int i(Object o, String f) throws Exception {
        Object v = Emu.get(o, f);
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    static Object menu() throws Exception { return Emu.get(SM, "menu"); }
    static Object player() throws Exception { return Emu.get(menu(), "player"); }
    static int phase() throws Exception { Object m = menu(); return m == null ? -1 : i(m, "phase"); }

    /** The camera of the scene's map, "viewX" or "viewY". */
    static int cam(String f) throws Exception {
        return i(Array.get(Emu.get("com.alvodex.LayerManager", "layers"), i("com.alvodex.LayerManager", "index")), f);
    }

    static int lives() throws Exception {
        Object m = menu();
        String n = m.getClass().getName();
        return i(n.endsWith("BonusScene") ? Emu.get(m, "session") : Emu.get(n, n.endsWith("LevelScene") ? "session" : "gameData"), "lives");
    }

    static void down(int code, boolean press) {
        if (press) MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        else MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    /** Starts the game, puts the world-map cursor on the stage and enters it from the map: the scene's prompt (phase 0). */
    static void enter(int k) throws Exception {
        Emu.toMenu();
        Emu.set("app.screen.StageMap", "stage", STAGES[k]);
        for (int n = 0; n < 40 && Emu.state() != 10; n++) Emu.key(Emu.FIRE); // main menu: start (once its icons are in)
        Emu.key(Emu.FIRE);
        assertTrue("level (state 9)", Emu.waitState(9, 10000));
        assertEquals("app.game.stage." + SCENES[k], menu().getClass().getName());
        assertEquals(0, phase());
    }

    /** Fire on the prompt, then the countdown into play (phase 1). */
    static void start() throws Exception {
        Emu.key(Emu.FIRE);
        until("play (phase 1)", 6000, () -> phase() == 1);
    }

    static void play(int k) throws Exception {
        enter(k);
        start();
    }

    @Test
    public void fireOnThePromptCountsDownThenPlays() throws Exception {
        for (int k = 0; k < 3; k++) {
            enter(k);
            int cx = cam("viewX"), cy = cam("viewY");
            Emu.sleep(500);
            assertEquals("prompt waits", 0, phase());
            assertEquals("camera still at the prompt", cx * 10000 + cy, cam("viewX") * 10000 + cam("viewY"));
            assertEquals(1, i(menu(), "showHint"));
            long t = System.currentTimeMillis();
            start();
            t = System.currentTimeMillis() - t;
            assertTrue(SCENES[k] + " counted down 3 s, took " + t, t > 2000);
            assertEquals(0, i(menu(), "showHint"));
            Emu.sleep(500);
            assertTrue(SCENES[k] + " camera scrolls in play", cam("viewX") != cx || cam("viewY") != cy);
        }
    }
}
