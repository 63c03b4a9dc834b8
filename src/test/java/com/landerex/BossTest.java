package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Issue 10: the boss fights after the stages in columns 2 and 5 (StageScreen.spawnEncounter), played with keys, in the
 * fire form the arena's fire-flower block gives. Arenas: tools/make_resources.py.
 */
public class BossTest {
    interface Cond { boolean ok() throws Exception; }

    /** One round of a fight: {x to stand at, x to shoot at (0: none), 1 to jump}; notes in seen what the boss did. */
    interface Plan { int[] step(Object p, Object boss, Set<String> seen) throws Exception; }

    static boolean until(long ms, Cond c) throws Exception {
        // Polls every 20 ms until the condition holds. Returns false at the timeout, and a timeout
        // of 0 or less never checks at all.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Emu.sleep(20)) if (c.ok()) return true;
        return false;
    }

    static Object menu() throws Exception { return Emu.get("com.bravotix.SceneManager", "menu"); }

    static Object get(Object o, String f) throws Exception { return Emu.get(o, f); }

    static int i(Object o, String f) throws Exception { return ((Number) Emu.get(o, f)).intValue(); }

    static Object[] all(String f) throws Exception { return ((Vector<?>) Emu.get(menu(), f)).toArray(); }

    static Object top() throws Exception {
        Object[] o = all("overlays");
        // The last overlay in the vector is the one on top.
        return o.length == 0 ? null : o[o.length - 1];
    }

    static String name(Object o) { return o == null ? "" : o.getClass().getSimpleName(); }

    /** The state of the ChoiceDialog shown, or -1. */
    static int choice() throws Exception { return menu() != null && name(top()).equals("ChoiceDialog") ? i(top(), "state") : -1; }

    /**
     * The third layer's viewX is what the tests use as the camera's x.
     */
    static Object layer() throws Exception { return ((Object[]) Emu.get("com.alvodex.LayerManager", "layers"))[2]; }

    static int camX() throws Exception { return i(layer(), "viewX"); }

    /**
     * The key stays down for ms. The 15 ms after release keeps the next press from starting in the
     * same instant.
     */
    static void press(int code, int ms) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Emu.sleep(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Emu.sleep(15);
    }

    /** The nearest actor of the class within dx px of p, or null. */
    static Object near(Object p, String cls, int dx) throws Exception {
        Object best = null;
        for (Object o : all("sprites"))
            if (name(o).equals(cls) && Math.abs(i(o, "x") - i(p, "x")) <= dx && (best == null || Math.abs(i(o, "x") - i(p, "x")) < Math.abs(i(best, "x") - i(p, "x")))) best = o;
        return best;
    }

    /** From the main menu: opens the stage with saved progress, walks into its exit and leaves the tally; the boss intro shows. */
    static Object arena(int stage) throws Exception {
        Object p = LevelTest.enter(stage);
        if (stage == 2) Emu.call(p, "setForm", (byte) 4); // HUGE skips the closing tutorial (ClosingStage) of stage 3
        Emu.set(p, "x", i(layer(), "pixelWidth") - 330); // the exit (602) is 304 px before the map's end
        Emu.sleep(200);
        // Keeps holding right in 100 ms steps until the tally overlay is on top.
        assertTrue("exit tally", until(5000, () -> { Emu.hold(Emu.RIGHT, 100); return name(top()).equals("ScoreScreen"); }));
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue("boss intro", until(3000, () -> name(top()).equals("DialogBox")));
        return p;
    }

    /** The small hero walks under the arena's fire-flower block (507), jumps and takes the flower it drops. */
    static void flower(Object p) throws Exception {
        Object b = null;
        // Keeps the last block whose x is past the view's left edge.
        for (Object o : all("components")) if (name(o).equals("WaveController") && i(o, "x") > camX()) b = o;
        final int bx = i(b, "x");
        assertEquals("small", 0, i(p, "form"));
        // Taps toward the block in 30 ms presses until the hero is within 4 px of it.
        assertTrue("under the block", until(3000, () -> { int d = bx - i(p, "x"); if (Math.abs(d) > 4) press(d < 0 ? Emu.LEFT : Emu.RIGHT, 30); return Math.abs(bx - i(p, "x")) <= 4; }));
        press(Emu.UP, 20);
        assertTrue("the fire flower", until(4000, () -> i(p, "form") == 1));
    }

    /** Fire on the intro starts the countdown, then the fight; the boss is the last actor added. */
    static Object begin() throws Exception {
        assertTrue("boss intro", until(3000, () -> name(top()).equals("DialogBox")));
        Emu.key(Emu.FIRE);
        assertTrue("countdown ends", until(5000, () -> top() == null));
        Object[] s = all("sprites");
        return s[s.length - 1];
    }

    /** Paints the boss's life bar and checks its filled pips (ui_play 50; empty ones are 49) count its hits. */
    static void barShowsHits(Object boss) throws Exception {
        Image bar = Image.createImage(240, 320), full = (Image) Emu.call("app.res.GameRes", "getPlayImage", 50);
        Emu.call(boss, "drawLifeBar", bar.getGraphics());
        int[] c = new int[1], f = new int[1];
        int n = 0, max = i(boss, "maxLives"), hits = i(boss, "filled");
        full.getRGB(f, 0, 1, 2, 2, 1, 1);
        for (int k = 0; k < max; k++) {
            // The pips are centred at 15 px each. With maxLives 6 they start at x (240 - 90) / 2 =
            // 75; pip k is sampled at (75 + 15k + 2, 307) and compared with pixel (2, 2) of the
            // full pip.
            bar.getRGB(c, 0, 1, (240 - 15 * max) / 2 + 15 * k + 2, 305 + 2, 1, 1);
            n += c[0] == f[0] ? 1 : 0;
        }
        // filled is read again because the fight runs on while the bar is sampled.
        assertTrue("pips " + n + " of " + hits, n == hits || n == i(boss, "filled"));
    }

    /**
     * Takes the arena's fire flower, then fights the boss of the stage with keys as the plan says. Checks the life bar
     * shows the hits, that the boss fell with a full bar and that the fight ended with the dialog `end`; returns what the
     * plan saw.
     */
    static Set<String> fight(int stage, int end, Plan plan) throws Exception {
        Set<String> seen = new HashSet<>();
        Object p = arena(stage), boss = begin();
        flower(p);
        Emu.set(p, "retries", 9); // the plans react late on a loaded machine; what the hurts cost is Job 4's test
        long walked = 0;
        // The loop also stops on ChoiceDialog state 1 (no retries left) and after 150 s; the
        // assert after it tells which.
        for (long stop = System.currentTimeMillis() + 150000; choice() != end && choice() != 1 && System.currentTimeMillis() < stop; ) {
            int hits = i(boss, "filled");
            int[] s = plan.step(p, boss, seen);
            // seen.add is true only the first time, so the bar is checked once per fight, at the
            // first hit.
            if (hits > 0 && seen.add("bar")) barShowsHits(boss);
            int px = i(p, "x"), dx = s[0] - px;
            if (s[2] == 1) press(Emu.UP, 20);
            // Within 16 px counts as in place. Otherwise the walk press lasts 10 ms per px, capped
            // at 200 ms: 17 px gives 170 ms, and 50 px gives 200.
            if (Math.abs(dx) > 16) {
                if (System.currentTimeMillis() - walked > 500) { // a second tap within 500 ms would start a run
                    press(dx < 0 ? Emu.LEFT : Emu.RIGHT, Math.min(200, Math.abs(dx) * 10));
                    walked = System.currentTimeMillis();
                }
            } else if (s[1] != 0 && (s[1] < px) != (i(p, "facing") == 1)) press(s[1] < px ? Emu.LEFT : Emu.RIGHT, 55);
            if (s[1] != 0) press(Emu.FIRE, 20);
            else Emu.sleep(20);
        }
        assertEquals("fight ends", end, choice());
        // filled may pass maxLives, so the check is at least, not equal.
        assertTrue("bar full", i(boss, "filled") >= i(boss, "maxLives"));
        return seen;
    }

    /** Job 1: the camera locks on the arena, the intro shows the boss's portrait and waits; fire counts down, then they fight. */
    @Test
    public void introLocksTheArenaShowsThePortraitAndFireStartsTheFight() throws Exception {
        Object p = arena(5), stage = get(menu(), "stage"), boss = all("sprites")[0], intro = top();
        assertEquals("Barrier", name(boss));
        assertEquals(true, get(stage, "frozen"));
        // The camera's right edge sits at x 5168.
        assertEquals(5168 - 240, camX());
        assertEquals(true, get(p, "frozen"));
        assertEquals("the small form", 0, i(p, "form"));
        assertSame(Emu.call("app.res.GameRes", "getPlayImage", 30), get(intro, "portrait"));
        final Object claw = get(boss, "rightGate");
        int x = i(claw, "posX"), y = i(claw, "posY");
        Emu.sleep(1500);
        // An unchanged sum of x and y means the claw has not moved while the intro waits.
        assertEquals("waits for fire", x + y, i(claw, "posX") + i(claw, "posY"));
        Emu.key(Emu.FIRE);
        // animFrame dropping below 5 shows the countdown has begun.
        assertTrue("counts down", until(2000, () -> i(intro, "animFrame") < 5));
        assertTrue("then the fight", until(4000, () -> top() == null));
        assertTrue("the boss moves (its claw walks, waits or drops)", until(4000, () -> i(claw, "posX") != x || i(claw, "posY") != y));
    }

    /** Paints the arena HUD and checks its retry digit (a cell of the digit strip, ui_play 3) is n. */
    static void hudShows(int n) throws Exception {
        Image screen = Image.createImage(240, 320), strip = (Image) Emu.call("app.res.GameRes", "getPlayImage", 3);
        Emu.call(menu(), "paintHud", screen.getGraphics());
        int w = strip.getWidth() / 11, h = strip.getHeight();
        int[] shown = new int[w * h], cell = new int[w * h];
        // The retry digit is read at (45 + w - 2, 3); the strip holds 11 cells of width w, and
        // digit n is the cell at x w * n.
        screen.getRGB(shown, 0, w, 45 + w - 2, 3, w, h);
        strip.getRGB(cell, 0, w, w * n, 0, w, h);
        assertTrue("HUD shows " + n, java.util.Arrays.equals(cell, shown));
    }

    /**
     * Job 4: each hurt in the arena costs one of 3 retries (shown in the HUD); with none left ChoiceDialog state 1 offers
     * the fight again while the attempts are under 3, after the third the right soft key goes on to the next stage.
     */
    @Test
    public void hurtsCostRetriesThenTheFightIsRetriedThenSkipped() throws Exception {
        final Object p = arena(9);
        for (int attempt = 1; attempt <= 3; attempt++) {
            if (attempt > 1) Emu.key(Emu.SOFT_RIGHT); // fight again
            final Object frog = begin();
            assertEquals(attempt, i(p, "wave"));
            hudShows(3);
            for (int r = 2; r >= 0; r--) {
                final int left = r;
                // Walks into the frog's middle (x + 32) until the retries drop to the expected
                // count.
                assertTrue("hurt", until(15000, () -> { press(i(p, "x") < i(frog, "x") + 32 ? Emu.RIGHT : Emu.LEFT, 100); return i(p, "retries") == left; }));
                if (r > 0) hudShows(r);
            }
            assertEquals(1, choice());
        }
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue("world map", Emu.waitState(10, 5000));
        assertEquals("next stage", 10, i("app.screen.StageMap", "stage"));
    }

    /**
     * Job 2, (0,2) ChaseLevel: walks the arena, calls two tigers from its ledge at 3 hits, 6 fireballs beat it. Job 3: the
     * reward dialog's left soft key opens the handbook on the mount won (0), the right soft key the world map with the next
     * stage open.
     */
    @Test
    public void tigerKingChaseLevelAndTheRewardDialog() throws Exception {
        Set<String> seen = fight(2, 0, (q, b, s) -> {
            Object t = near(q, "DelayedEnemy", 240);
            if (t != null) s.add("tigers");
            if (t == null) t = b;
            // Jumps when the target is within 60 px and low on the floor (y > 380).
            return new int[] {i(q, "x"), i(t, "x"), Math.abs(i(t, "x") - i(q, "x")) < 60 && i(t, "y") > 380 ? 1 : 0};
        });
        assertTrue(seen.contains("tigers"));
        Emu.key(Emu.SOFT_LEFT);
        assertEquals("handbook", "MenuScreen3", name(top()));
        assertEquals("on the mount won", 0, i(top(), "selected"));
        Emu.key(Emu.SOFT_RIGHT);
        assertEquals("back to the reward", 0, choice());
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue("world map", Emu.waitState(10, 5000));
        assertEquals("next stage", 3, i("app.screen.StageMap", "stage"));
    }

    /** Job 2, (0,5) Barrier: its claws slam the floor; fireballs on the claws fill its bar. */
    @Test
    public void dragonBarrier() throws Exception {
        Set<String> seen = fight(5, 0, (q, b, s) -> {
            // Uses the right gate once its state is 2 or more, otherwise the left one.
            Object l = get(b, "leftGate"), r = get(b, "rightGate"), c = i(r, "state") >= 2 ? r : l;
            if (i(c, "state") == 3) s.add("slam");
            return new int[] {i(b, "x"), i(c, "posX"), 0};
        });
        assertTrue(seen.contains("slam"));
    }

    /**
     * Job 2, (1,2) Boss: its geysers (Dropper) rise from the floor and take the fireballs; after 3 it lunges at the
     * player, and a fireball then only staggers it, where it stands (not at x 0).
     */
    @Test
    public void frogBoss() throws Exception {
        Set<String> seen = fight(9, 0, (q, b, s) -> {
            Object d = get(b, "dropper");
            if (i(b, "subPhase") == 1) s.add("lunge " + (i(b, "x") > camX()));
            if (i(get(b, "sprite"), "current") == 4) s.add("stagger " + (i(b, "x") > camX()));
            // at 3 hits it turns to the player: one fireball to stagger it, then none on it or its geysers until it has lunged
            boolean hold = i(b, "filled") >= 3 && !(s.contains("stagger true") && s.contains("lunge true"));
            if (i(b, "phase") == 2) return new int[] {camX() + 60, s.contains("stagger true") ? 0 : i(b, "x") + 32, 0};
            if (d == null) return new int[] {camX() + 60, 0, 0};
            // The geyser's x as read here is posX + 8.
            int dx = i(d, "posX") + 8;
            if (i(d, "posY") < 430) s.add("geyser");
            // geysers come up at camX + 16, 56, 96 or 136: he keeps his place unless one is near, then steps 44 px clear of
            // it, on his side while it is up; never against the frog (at camX + 150)
            int px = i(q, "x"), stand = Math.min(px, camX() + 120), r = dx + 44, l = dx - 44;
            boolean up = i(d, "posY") < 470, rOk = r <= camX() + 130, lOk = l >= camX() + 20;
            // Example: px = camX + 60 and a geyser up at camX + 64. Then r = camX + 108, and l =
            // camX + 20 is allowed, so he steps left to camX + 20.
            if (Math.abs(px - dx) < 30) stand = rOk && (px >= dx || !up || !lOk) ? r : l;
            return new int[] {stand, hold ? 0 : dx, 0};
        });
        assertTrue(seen.toString(), seen.contains("geyser") && seen.contains("stagger true") && seen.contains("lunge true"));
        assertTrue(seen.toString(), !seen.contains("stagger false") && !seen.contains("lunge false"));
    }

    /** Job 2, (1,5) DropLevel: its tentacles come up in the arena; 3 fireballs end one, 3 ended tentacles beat it. */
    @Test
    public void octopusDropLevel() throws Exception {
        Set<String> seen = fight(12, 0, (q, b, s) -> {
            int px = i(q, "x"), t = 0, home = px;
            for (Object u : ((Vector<?>) get(b, "bullets")).toArray()) {
                int ux = i(u, "targetX"), st = i(u, "state");
                // A stand spot within 30 px of a live tentacle moves 40 px away from it, toward
                // the arena's middle (camX + 120).
                if (st >= 0 && Math.abs(ux - home) < 30) home = ux + (ux < camX() + 120 ? 40 : -40);
                // Aims at the tentacle in state 1 nearest the hero.
                if (st == 1 && (t == 0 || Math.abs(ux - px) < Math.abs(t - px))) t = ux;
            }
            if (t != 0) s.add("tentacle");
            return new int[] {home, t, 0};
        });
        assertTrue(seen.contains("tentacle"));
    }

    /** Job 2, (2,2) SwitchLevel: its claws walk, rise and slam; fireballs on the claws fill its bar. */
    @Test
    public void crabSwitchLevel() throws Exception {
        Set<String> seen = fight(16, 0, (q, b, s) -> {
            Object l = get(b, "leftBar"), r = get(b, "rightBar"), c = i(r, "state") >= 2 ? r : l;
            if (i(c, "state") == 3) s.add("slam");
            return new int[] {i(b, "x"), i(c, "x"), 0};
        });
        assertTrue(seen.contains("slam"));
    }

    /** Job 2, (2,5) Chaser: charges across the arena high or low; a fireball (from a jump when high) sends it off, 6 beat it. */
    @Test
    public void sharkChaser() throws Exception {
        Set<String> seen = fight(19, 0, (q, b, s) -> {
            // bx is the shark's middle, 32 px past its x.
            int bx = i(b, "x") + 32, px = i(q, "x"), st = i(q, "state"), near = Math.abs(bx - px);
            boolean low = i(b, "y") > 380, up = st == 4 || st == 5 || st == 12;
            if (i(b, "speed") == 7) s.add(low ? "low" : "high");
            if (low) return new int[] {camX() + 120, near < 100 ? 0 : bx, near < 80 && st < 4 ? 1 : 0}; // or jump it
            return new int[] {camX() + 120, up && i(q, "y") < 360 ? bx : 0, near < 150 && st < 4 ? 1 : 0}; // fire at the top of a jump
        });
        assertTrue(seen.toString(), seen.contains("low") && seen.contains("high"));
    }

    /** Job 2, (3,2) Stage: a convoy (Walker2) crosses high or low; stomps on its body segments beat it, no fireball does. */
    @Test
    public void beastStage() throws Exception {
        Set<String> seen = fight(23, 0, (q, b, s) -> {
            Object lead = get(b, "leader");
            // d is the gap between the hero and the convoy's leader, measured on the side the
            // leader comes from. A jump starts only when this gap is 50 to 110 px.
            int lx = i(lead, "x"), px = i(q, "x"), d = i(b, "mode") == 1 ? lx - px - 12 : px - 12 - lx - 48;
            s.add("lane " + i(lead, "y"));
            boolean low = i(lead, "y") == 343, go = !(Boolean) get(b, "pausing") && d > 50 && d < 110 && i(q, "state") < 4;
            return new int[] {camX() + (i(b, "mode") == 1 ? 60 : 180), 0, low && go ? 1 : 0}; // jump as it comes, land on it
        });
        assertTrue(seen.toString(), seen.contains("lane 343") && seen.contains("lane 235"));
    }

    /**
     * Job 2, (3,5) PlayLevel: jumps and throws fireballs, calls ghosts twice at 4 hits; 8 fireballs beat it. Job 5: it ends
     * the game (ChoiceDialog state 2): the right soft key goes to the main menu with the stage set to 0.
     */
    @Test
    public void kongkaPlayLevelEndsTheGame() throws Exception {
        Set<String> seen = fight(26, 2, (q, b, s) -> {
            int px = i(q, "x"), d = 999, st = i(q, "state"); // the nearest of its fireballs at head height (they fly left)
            for (Object c : all("components"))
                if (name(c).equals("DropSprite") && get(c, "source") == b && i(c, "y") > 340 && !(Boolean) get(c, "landed") && i(c, "x") - px > 0) d = Math.min(d, i(c, "x") - px - 18);
            if (d < 999) s.add("fireball");
            Object t = near(q, "StalkerEnemy", 240); // its ghosts: keep 40 px away and shoot them
            if (t != null && i(b, "phase") == 2) {
                int tx = i(t, "x");
                s.add("ghosts");
                return Math.abs(tx - px) >= 40 ? new int[] {px, tx, 0} : new int[] {tx < camX() + 120 ? tx + 90 : tx - 90, 0, 0};
            }
            // Fires at the boss only when it is paused or moving right, never in phase 3, and not
            // while one of its fireballs is within 170 px.
            int aim = d < 170 || i(b, "phase") == 3 ? 0 : (Boolean) get(b, "paused") || i(b, "velocity") > 0 ? i(b, "x") : 0;
            // Jumps its fireball when it is 16 to 100 px away.
            return new int[] {camX() + 40, aim, (st < 4 || st == 7 || st == 8) && d > 16 && d < 100 ? 1 : 0};
        });
        assertTrue(seen.toString(), seen.contains("fireball") && seen.contains("ghosts"));
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue("main menu", Emu.waitState(4, 5000));
        assertEquals(0, i("app.screen.StageMap", "stage"));
    }
}
