package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.util.Vector;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The mini-games of stages 6 (BonusScene), 13 (LevelScene) and 20 (PlayScene2), entered from the world map. */
public class MiniGameTest {
    /**
     * STAGES and SCENES are parallel: index k pairs a world-map stage with the scene class it must
     * open.
     */
    static final int[] STAGES = {6, 13, 20};
    static final String[] SCENES = {"BonusScene", "LevelScene", "PlayScene2"};
    static final String SM = "com.bravotix.SceneManager";

    interface Cond { boolean ok() throws Exception; }

    /**
     * Polls every 40 ms and checks the condition before the deadline, so a condition already true
     * returns at once. On timeout it throws an AssertionError naming what was awaited.
     */
    static void until(String what, long ms, Cond c) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !c.ok(); Emu.sleep(40))
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
    }

    static int i(Object o, String f) throws Exception {
        Object v = Emu.get(o, f);
        // Booleans read as 1 or 0, so flags such as showHint compare as ints.
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    static Object menu() throws Exception { return Emu.get(SM, "menu"); }
    static Object player() throws Exception { return Emu.get(menu(), "player"); }
    /**
     * With no scene set, as between two scenes, this gives -1, which matches no phase.
     */
    static int phase() throws Exception { Object m = menu(); return m == null ? -1 : i(m, "phase"); }

    /** The camera of the scene's map, "viewX" or "viewY". */
    static int cam(String f) throws Exception {
        // The camera belongs to the layer at LayerManager's current index, not to the scene
        // object.
        return i(Array.get(Emu.get("com.alvodex.LayerManager", "layers"), i("com.alvodex.LayerManager", "index")), f);
    }

    static int lives() throws Exception {
        Object m = menu();
        String n = m.getClass().getName();
        // Lives live in a different place per scene: the BonusScene instance's session,
        // LevelScene's static session, or PlayScene2's static gameData.
        return i(n.endsWith("BonusScene") ? Emu.get(m, "session") : Emu.get(n, n.endsWith("LevelScene") ? "session" : "gameData"), "lives");
    }

    static void down(int code, boolean press) {
        if (press) MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        else MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    /** Starts the game and goes from the main menu to the world map. */
    static void toMap() throws Exception {
        Emu.toMenu();
        // At most 40 presses; it stops as soon as state 10, the world map, is reached.
        for (int n = 0; n < 40 && Emu.state() != 10; n++) Emu.key(Emu.FIRE); // start (once the menu's icons are in)
        assertEquals(10, Emu.state());
    }

    /** On the world map, puts the cursor on the stage and enters it: the scene's prompt (phase 0). */
    static void enter(int k) throws Exception {
        Emu.set("app.screen.StageMap", "stage", STAGES[k]);
        Emu.key(Emu.FIRE);
        assertTrue("level (state 9)", Emu.waitState(9, 10000));
        assertEquals("app.game.stage." + SCENES[k], menu().getClass().getName());
        assertEquals(0, phase());
    }

    /** 5 on the prompt ("Press 5 to start"), then the countdown into play (phase 1). */
    static void start() throws Exception {
        Emu.key('5');
        until("play (phase 1)", 6000, () -> phase() == 1);
    }

    static void play(int k) throws Exception {
        enter(k);
        start();
    }

    @Test
    public void fiveOnThePromptCountsDownThenPlays() throws Exception {
        for (int k = 0; k < 3; k++) {
            toMap();
            enter(k);
            int cx = cam("viewX"), cy = cam("viewY");
            Emu.sleep(500);
            assertEquals("prompt waits", 0, phase());
            // Both axes are packed into one number for a single comparison, e.g. (120, 35) gives
            // 1200035.
            assertEquals("camera still at the prompt", cx * 10000 + cy, cam("viewX") * 10000 + cam("viewY"));
            assertEquals(1, i(menu(), "showHint"));
            long t = System.currentTimeMillis();
            start();
            t = System.currentTimeMillis() - t;
            // The countdown lasts 3 s; 2000 ms leaves slack for polling and key timing.
            assertTrue(SCENES[k] + " counted down 3 s, took " + t, t > 2000);
            assertEquals(0, i(menu(), "showHint"));
            Emu.sleep(500);
            assertTrue(SCENES[k] + " camera scrolls in play", cam("viewX") != cx || cam("viewY") != cy);
        }
    }

    /**
     * The player's screen x: map x minus the camera x.
     */
    static int sx() throws Exception { return i(player(), "x") - cam("viewX"); }

    /** The scene's obstacles as seen on screen: class, screen position and animation frame of each. */
    static String obstacles() throws Exception {
        StringBuilder b = new StringBuilder();
        for (Object o : ((Vector) Emu.get(menu(), "components")).toArray()) {
            String n = o.getClass().getSimpleName();
            // Only these classes count as obstacles; other components are ignored.
            if (!n.matches("PlayScene|Sentinel|Beacon")) continue;
            Object h = Emu.get(o, "holder");
            // Any change in an obstacle's screen position or animation frame yields a different
            // string.
            b.append(n).append(i(o, "x") - cam("viewX")).append(',').append(i(o, "y") - cam("viewY"))
                    .append('#').append(i(Array.get(Emu.get(h, "items"), i(h, "current")), "frame")).append(' ');
        }
        return b.toString();
    }

    @Test
    public void arrowsMoveThePlayerCameraScrollsObstaclesMove() throws Exception {
        int[] dir = {-1, 1, 1}; // BonusScene climbs up, LevelScene goes down, PlayScene2 goes right
        for (int k = 0; k < 3; k++) {
            toMap();
            play(k);
            // Summing both camera axes lets one check serve vertical and horizontal scenes; dir[k]
            // sets the sign expected.
            int c0 = cam("viewX") + cam("viewY"), x0 = sx();
            Emu.key(Emu.RIGHT); // a new press: one cell to the right
            Emu.sleep(700);
            int dx = sx() - x0;
            // One cell is taken as 40 to 70 px of screen movement.
            assertTrue(SCENES[k] + " one press moves one cell: " + dx, dx >= 40 && dx <= 70);
            Emu.hold(Emu.LEFT, 2500); // held: keeps moving, to the left limit
            assertTrue(SCENES[k] + " held left: " + sx(), sx() <= 45);
            assertTrue(SCENES[k] + " camera", (cam("viewX") + cam("viewY") - c0) * dir[k] > 60);
            java.util.Set<String> seen = new java.util.HashSet<>();
            // add is true only for an unseen snapshot, so this needs at least 4 distinct ones, the
            // last of them new.
            until(SCENES[k] + " obstacles move", 8000, () -> seen.add(obstacles()) && seen.size() > 3);
        }
    }

    /** The key that takes the player into the scene's obstacles (in BonusScene: towards the nearest stone or Lurker). */
    static int steer(int k) throws Exception {
        if (k > 0) return k == 1 ? Emu.DOWN : Emu.RIGHT; // down to the sentinels' row; right into the beacons' reach
        Object p = player(), t = null;
        for (Object o : ((Vector) Emu.get(menu(), "components")).toArray()) {
            int oy = i(o, "y") - cam("viewY");
            // Picks, among stones and Lurkers on screen (0 < y < 330), the one vertically nearest
            // the player.
            if (o.getClass().getSimpleName().matches("PlayScene|Lurker") && oy > 0 && oy < 330
                    && (t == null || Math.abs(oy - i(p, "y")) < Math.abs(i(t, "y") - i(p, "y")))) t = o;
        }
        // 0 means no key: nothing is pressed this tick.
        if (t == null) return 0;
        int dx = i(t, "x") - i(p, "x"), dy = i(t, "y") - i(p, "y");
        // Horizontal alignment first, with a 12 px dead zone, then vertical with 8 px.
        return dx > 12 ? Emu.RIGHT : dx < -12 ? Emu.LEFT : dy > 8 ? Emu.DOWN : dy < -8 ? Emu.UP : 0;
    }

    /** Plays into the obstacles: each hit costs one heart and leaves the player invulnerable a while; no hearts: phase 3. */
    static void loseAll(int k) throws Exception {
        int held = 0, l = lives();
        long last = 0, end = System.currentTimeMillis() + 30000;
        // Ends when play leaves phase 1 or after 30 s, whichever comes first.
        for (; phase() == 1 && System.currentTimeMillis() < end; Emu.sleep(40)) {
            int key = steer(k), n = lives();
            // For LevelScene the key is released and pressed again on every 40 ms tick.
            if (key != held || k == 1) { // LevelScene: a new press each time moves a further step down
                if (held != 0) down(held, false);
                if (key != 0) down(key, true);
                held = key;
            }
            if (n < l) {
                assertEquals("one heart per hit", l - 1, n);
                assertEquals("invulnerable after a hit", 1, i(player(), "waiting"));
                // Hits closer than 1 s apart would mean the invulnerability did not hold.
                if (last > 0) assertTrue("invulnerable pause between two hits", System.currentTimeMillis() - last > 1000);
                last = System.currentTimeMillis();
                l = n;
            }
        }
        // Releases the held key so it does not stay down into the next scene.
        if (held != 0) down(held, false);
        assertEquals(SCENES[k] + " game over", 3, phase());
        assertEquals(0, lives());
    }

    @Test
    public void hitsCostHeartsToGameOverThenLeftSoftReplaysRightSoftGoesOn() throws Exception {
        // The map is reached only once: each round's SOFT_RIGHT returns to it for the next k.
        toMap();
        for (int k = 0; k < 3; k++) {
            play(k);
            loseAll(k);
            Object old = menu();
            Emu.key(Emu.SOFT_LEFT);
            // A replay builds a new scene object, so identity tells it apart from the old one.
            until("replay", 3000, () -> menu() != old);
            assertEquals("app.game.stage." + SCENES[k], menu().getClass().getName());
            assertEquals(0, phase());
            assertEquals(5, lives());
            start();
            loseAll(k);
            Emu.key(Emu.SOFT_RIGHT);
            assertTrue("world map", Emu.waitState(10, 5000));
            // Even after a game over, the right soft key marks the stage cleared and opens the
            // next.
            assertEquals(STAGES[k] + 1, i("app.screen.StageMap", "stage"));
            assertEquals(1, Array.getInt(Emu.get("app.game.Config", "stageCleared"), STAGES[k]));
        }
    }

    @Test
    public void reachingTheEndClearsTheStageAndOkReturnsToTheMapWithTheNextStageOpen() throws Exception {
        toMap();
        for (int k = 0; k < 3; k++) {
            play(k);
            if (k == 0) Emu.key(Emu.LEFT); // BonusScene: out of the Lurkers' column
            until(SCENES[k] + " cleared (phase 2)", 30000, () -> phase() != 1);
            assertEquals(2, phase());
            int score = i("app.game.Hud", "score");
            Emu.key(Emu.SOFT_RIGHT);
            assertTrue("world map", Emu.waitState(10, 5000));
            assertEquals(STAGES[k] + 1, i("app.screen.StageMap", "stage"));
            assertEquals(1, Array.getInt(Emu.get("app.game.Config", "stageCleared"), STAGES[k]));
            // The final score is copied to the stage's own Hud field, e.g. world13Value for stage
            // 13.
            assertEquals(score, i("app.game.Hud", "world" + STAGES[k] + "Value"));
            assertEquals("the mini-game's unload is done once: the next level is released as a level", 0, i(SM, "pendingAction"));
            assertEquals(null, Emu.get("com.alvodex.LayerManager", "layers"));
        }
        // After the last round the cursor stands on stage 21.
        Emu.key(Emu.FIRE); // the stage after the last one, a plain level
        assertTrue("next stage loads", Emu.waitState(9, 10000));
        assertEquals("app.game.stage.StageScreen", menu().getClass().getName());
    }
}
