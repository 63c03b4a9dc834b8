package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Issue 9: a main level (app.game.stage.StageScreen) played with keys. Map layout: tools/make_resources.py. */
public class LevelTest {
    interface Cond { boolean ok() throws Exception; }

    static boolean until(long ms, Cond c) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Emu.sleep(20)) {
            if (c.ok()) return true;
        }
        return false;
    }

    static Object menu() throws Exception { return Emu.get("com.bravotix.SceneManager", "menu"); }

    static int i(Object o, String f) throws Exception { return ((Number) Emu.get(o, f)).intValue(); }

    static Vector<?> vec(String f) throws Exception { return (Vector<?>) Emu.get(menu(), f); }

    static int count(String f, String simpleName) throws Exception {
        int n = 0;
        for (Object o : vec(f).toArray()) n += o.getClass().getSimpleName().equals(simpleName) ? 1 : 0;
        return n;
    }

    static Object find(String f, String simpleName) throws Exception {
        for (Object o : vec(f).toArray()) if (o.getClass().getSimpleName().equals(simpleName)) return o;
        return null;
    }

    static void down(int code) { MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code); }

    static void up(int code) { MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code); }

    static int camX() throws Exception { return i(((Object[]) Emu.get("com.alvodex.LayerManager", "layers"))[2], "viewX"); }

    /** Opens the world map from the main menu, picks the stage with the game's saved progress and waits for the level. */
    static Object enter(int stage) throws Exception {
        Emu.toMenu();
        return play(stage);
    }

    static Object play(int stage) throws Exception {
        for (int k = 0; k < 40 && Emu.state() != 10; k++) { Emu.key(Emu.FIRE); Emu.waitState(10, 300); }
        Emu.sleep(300);
        Emu.set("app.screen.StageMap", "stage", stage);
        byte[] cleared = (byte[]) Emu.get("app.game.Config", "stageCleared");
        for (int k = 0; k < stage; k++) cleared[k] = 1;
        Emu.key(Emu.FIRE);
        assertTrue("level (state 9)", Emu.waitState(9, 10000));
        final Object p = Emu.get(menu(), "player");
        assertTrue("landed", until(3000, () -> i(p, "state") == 0));
        return p;
    }

    /** Puts the player at (x, y), standing, and waits for him to rest there. */
    static void at(Object p, int x, int y) throws Exception {
        Emu.set(p, "x", x);
        Emu.set(p, "y", y);
        assertTrue("rests", until(2000, () -> i(p, "state") == 0));
    }

    static int coins(Object p) throws Exception { return i("app.game.Config", "score") + i(p, "pointBuffer"); }

    static int lives(Object p) throws Exception { return i("app.game.Config", "stepCount") + i(p, "hundreds"); }

    @Test
    public void moveJumpAttackCameraTilesAndWalls() throws Exception {
        Emu.toMenu();
        Emu.set("app.game.Player2", "mode", (byte) 1); // the fire form kept from an earlier level
        final Object p = play(1);
        int x0 = i(p, "x");
        Emu.hold('6', 800);
        assertTrue("6 walks right", i(p, "x") > x0 + 30 && i(p, "facing") == 2);
        assertTrue("camera follows", camX() > 0);
        x0 = i(p, "x");
        Emu.hold(Emu.LEFT, 300);
        assertTrue("left walks left", i(p, "x") < x0 && i(p, "facing") == 1);
        Emu.key(Emu.RIGHT);
        down(Emu.RIGHT);
        assertTrue("double tap runs", until(600, () -> i(p, "state") == 3));
        up(Emu.RIGHT);
        assertTrue(until(1000, () -> i(p, "state") == 0));
        for (int[] k : new int[][] {{Emu.UP, 0}, {'2', 0}, {'1', -1}, {'3', 1}}) {
            final int y0 = i(p, "y");
            x0 = i(p, "x");
            Emu.key(k[0]);
            assertTrue("jumps", until(1000, () -> i(p, "y") < y0 - 40));
            assertTrue("lands", until(2000, () -> i(p, "state") == 0));
            assertEquals(y0, i(p, "y"));
            assertEquals("key " + k[0] + " side", k[1], Integer.signum(i(p, "x") - x0));
        }
        for (int k : new int[] {Emu.FIRE, '5'}) {
            assertTrue(until(1000, () -> i(p, "state") == 0));
            int n = count("components", "DropSprite");
            Emu.key(k);
            assertTrue(k + " throws a fireball (fire form)", until(1000, () -> count("components", "DropSprite") > n));
        }
        at(p, 816, 300); // above the one-way ledge (row 22, x 768..864)
        assertEquals("stands on the one-way ledge", 352, i(p, "y"));
        at(p, 860, 432);
        Emu.hold(Emu.RIGHT, 800);
        assertEquals("stops at the wall (x 896)", 896, i(p, "x") + 12);
    }

    @Test
    public void enemiesWalkTurnAttackAreStompedAndHurt() throws Exception {
        final Object p = enter(1);
        final Object turtle = find("sprites", "HunterEnemy"); // id 101 at x 264, patrols 214..314
        final int tx = i(turtle, "x");
        assertTrue("walks and turns", until(8000, () -> i(turtle, "x") < tx - 20 && i(turtle, "facing") == 2));
        at(p, 600, 432);
        assertTrue(until(1000, () -> find("sprites", "RunnerEnemy") != null));
        final Object snake = find("sprites", "RunnerEnemy"); // id 113 at x 680: attacks when the player is near
        Emu.set(p, "x", 640);
        assertTrue("snake attacks", until(3000, () -> i(snake, "state") >= 11));
        assertTrue("side contact hurts, no coins: death", until(3000, () -> i(p, "state") == 9));
        assertTrue(until(5000, () -> i(p, "state") == 0 && i(p, "x") < 100));
        final int n = vec("sprites").size();
        Emu.set(p, "x", i(turtle, "x"));
        Emu.set(p, "y", 380);
        assertTrue("stomp kills", until(2000, () -> i(turtle, "state") == 9 || vec("sprites").size() < n));
        assertTrue("and bounces", i(p, "velY") < 0 && i(p, "state") != 9);
        assertTrue("removed", until(3000, () -> vec("sprites").size() < n));
    }
}
