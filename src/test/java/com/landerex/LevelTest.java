/*
 * Drives the running game through the emulator to check a platform level end to end. Each test
 * reaches a stage through the main menu and world map (enter, toMap, play). It then moves the
 * player, either by writing his fields or by sending keys, and polls game fields until a condition
 * holds or a deadline passes. All reads and writes go by field name through Emu, and the scene
 * manager's current menu object serves as the level. Every helper fetches that object again
 * instead of keeping it, because a restart or an exit replaces it. The helpers down and up send a
 * raw press and a raw release, for keys that must stay down while a poll runs.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Issue 9: a main level (app.game.stage.StageScreen) played with keys. Map layout: tools/make_resources.py. */
public class LevelTest {
    /**
     * A poll condition that may throw, so lambdas can call the reflective helpers directly.
     */
    interface Cond { boolean ok() throws Exception; }

    /**
     * Polls c every 20 ms until it returns true or ms milliseconds pass, and returns false on
     * timeout instead of failing, so callers wrap it in assertTrue. The deadline is checked before
     * each poll, so with ms of 0 the condition is never called.
     */
    static boolean until(long ms, Cond c) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Emu.sleep(20)) {
            if (c.ok()) return true;
        }
        return false;
    }

    /**
     * The scene held by the scene manager, fetched again on each call because restarts and exits
     * swap it, as the time-up test checks.
     */
    static Object menu() throws Exception { return Emu.get("com.bravotix.SceneManager", "menu"); }

    /**
     * Reads field f as an int through Number, so byte, short and int fields all work; o may be an
     * object or a class name, since Emu.get is given both.
     */
    static int i(Object o, String f) throws Exception { return ((Number) Emu.get(o, f)).intValue(); }

    /**
     * A Vector field of the current scene, such as sprites, components or overlays.
     */
    static Vector<?> vec(String f) throws Exception { return (Vector<?>) Emu.get(menu(), f); }

    /**
     * Counts elements by simple class name over a toArray snapshot instead of iterating the live
     * Vector.
     */
    static int count(String f, String simpleName) throws Exception {
        int n = 0;
        for (Object o : vec(f).toArray()) n += o.getClass().getSimpleName().equals(simpleName) ? 1 : 0;
        return n;
    }

    /**
     * Returns the first element with that simple class name, or null; tests poll for non-null to
     * wait until an object appears.
     */
    static Object find(String f, String simpleName) throws Exception {
        for (Object o : vec(f).toArray()) if (o.getClass().getSimpleName().equals(simpleName)) return o;
        return null;
    }

    /**
     * A press with no release, so the key stays down while until polls; each use is paired with
     * up, or the key would stay held into later steps.
     */
    static void down(int code) { MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code); }

    static void up(int code) { MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code); }

    /**
     * Reads viewX of the third entry of the LayerManager's layers, which the tests use as the
     * level camera's horizontal position.
     */
    static int camX() throws Exception { return i(((Object[]) Emu.get("com.alvodex.LayerManager", "layers"))[2], "viewX"); }

    /** Opens the world map from the main menu, picks the stage with the game's saved progress and waits for the level. */
    static Object enter(int stage) throws Exception {
        Emu.toMenu();
        return play(stage);
    }

    /** From the main menu to the world map (its last item, selected at first, once the menu has come in). */
    static void toMap() throws Exception {
        // Presses fire and waits up to 300 ms for state 10, the world map, at most 40 times,
        // because presses made before the menu is ready have no effect.
        for (int k = 0; k < 40 && Emu.state() != 10; k++) { Emu.key(Emu.FIRE); Emu.waitState(10, 300); }
        Emu.sleep(300);
    }

    static Object play(int stage) throws Exception {
        toMap();
        // Puts the map cursor straight on the stage instead of stepping to it with keys.
        Emu.set("app.screen.StageMap", "stage", stage);
        byte[] cleared = (byte[]) Emu.get("app.game.Config", "stageCleared");
        // Writes 1 into entries 0 to stage - 1 of Config's cleared flags so the chosen stage is
        // open; for example, stage 5 sets entries 0 to 4.
        for (int k = 0; k < stage; k++) cleared[k] = 1;
        Emu.key(Emu.FIRE);
        // State 9 is the level, and loading it can take several seconds.
        assertTrue("level (state 9)", Emu.waitState(9, 10000));
        final Object p = Emu.get(menu(), "player");
        // State 0 is standing; waiting for it means the player has come down onto the ground.
        assertTrue("landed", until(3000, () -> i(p, "state") == 0));
        return p;
    }

    /** Puts the player at (x, y), standing, and waits for him to rest there. */
    static void at(Object p, int x, int y) throws Exception {
        // Teleports by writing the coordinates, then sleeps so the game steps from the new place
        // before rest is checked, since the state may still read 0 from before the move.
        Emu.set(p, "x", x);
        Emu.set(p, "y", y);
        Emu.sleep(150);
        assertTrue("rests", until(2000, () -> i(p, "state") == 0));
    }

    /**
     * Coins are the saved total in Config plus those picked up in this level and not yet tallied;
     * the exit test shows pointBuffer emptying into score.
     */
    static int coins(Object p) throws Exception { return i("app.game.Config", "score") + i(p, "pointBuffer"); }

    /**
     * Lives are counted the same way: the saved stepCount plus lives won in this level.
     */
    static int lives(Object p) throws Exception { return i("app.game.Config", "stepCount") + i(p, "hundreds"); }

    /** Paints the HUD and reads the two digits of ControlPanel.counterDigits[d], [d + 1] (1 = coins, 4 = lives). */
    static int hud(int d) throws Exception {
        // Paints the HUD into an offscreen 240x320 image, then identifies each digit by matching
        // its pixels against the ten cells of the digit sprite's first frame strip.
        Object hud = Emu.get(menu(), "hud");
        Image screen = Image.createImage(240, 320);
        Emu.call(hud, "paint", screen.getGraphics());
        int value = 0;
        // Takes two digit sprites starting at index d, most significant first, so d = 1 reads
        // entries 1 and 2.
        for (Object digit : Arrays.copyOfRange((Object[]) Emu.get(hud, "counterDigits"), d, d + 2)) {
            int w = i(digit, "frameWidth"), h = i(digit, "frameHeight"), cell = 0;
            int[] shown = new int[w * h], glyph = new int[w * h];
            // Copies the w by h rectangle at the digit's screen position.
            screen.getRGB(shown, 0, w, i(digit, "x"), i(digit, "y"), w, h);
            // Tries cells 0 to 9 from left to right; cell stops at the first match, so a match in
            // the sixth cell gives 5.
            do ((Image[]) Emu.get(digit, "frames"))[0].getRGB(glyph, 0, w, cell * w, 0, w, h);
            while (!Arrays.equals(shown, glyph) && ++cell < 10);
            // Builds the decimal value; a shown 9 then 5 gives 95.
            value = value * 10 + cell;
        }
        return value;
    }

    @Test
    public void moveJumpAttackCameraTilesAndWalls() throws Exception {
        Emu.toMenu();
        // The fireball checks further down depend on this form being set before the level loads.
        Emu.set("app.game.Player2", "mode", (byte) 1); // the fire form kept from an earlier level
        final Object p = play(1);
        int x0 = i(p, "x");
        Emu.hold('6', 800);
        // Facing 2 means right and facing 1 means left.
        assertTrue("6 walks right", i(p, "x") > x0 + 30 && i(p, "facing") == 2);
        assertTrue("camera follows", camX() > 0);
        x0 = i(p, "x");
        Emu.hold(Emu.LEFT, 300);
        assertTrue("left walks left", i(p, "x") < x0 && i(p, "facing") == 1);
        // A tap followed at once by a held press of right should switch the player to state 3,
        // running.
        Emu.key(Emu.RIGHT);
        down(Emu.RIGHT);
        assertTrue("double tap runs", until(600, () -> i(p, "state") == 3));
        up(Emu.RIGHT);
        assertTrue(until(1000, () -> i(p, "state") == 0));
        // Each pair is a jump key and the expected sign of the horizontal drift: up and 2 jump
        // straight up, 1 leaps left and 3 leaps right.
        for (int[] k : new int[][] {{Emu.UP, 0}, {'2', 0}, {'1', -1}, {'3', 1}}) {
            final int y0 = i(p, "y");
            x0 = i(p, "x");
            Emu.key(k[0]);
            // Rising more than 40 px counts as a jump, and landing must bring him back to the same
            // y.
            assertTrue("jumps", until(1000, () -> i(p, "y") < y0 - 40));
            assertTrue("lands", until(2000, () -> i(p, "state") == 0));
            assertEquals(y0, i(p, "y"));
            assertEquals("key " + k[0] + " side", k[1], Integer.signum(i(p, "x") - x0));
        }
        // Both fire and 5 must add a DropSprite to the components.
        for (int k : new int[] {Emu.FIRE, '5'}) {
            assertTrue(until(1000, () -> i(p, "state") == 0));
            int n = count("components", "DropSprite");
            Emu.key(k);
            assertTrue(k + " throws a fireball (fire form)", until(1000, () -> count("components", "DropSprite") > n));
        }
        at(p, 816, 432); // under the one-way ledge (row 22, x 768..864)
        Emu.key(Emu.UP);
        // Standing at y 352, 80 px above the ground at 432, shows that he passed through the ledge
        // from below.
        assertTrue("jumps up through the one-way ledge and stands on it", until(3000, () -> i(p, "state") == 0 && i(p, "y") == 352));
        at(p, 860, 432);
        Emu.hold(Emu.RIGHT, 800);
        // Stopping flush with the wall means x + 12 equals 896, so x is 884.
        assertEquals("stops at the wall (x 896)", 896, i(p, "x") + 12);
        timeUp();
        Emu.sleep(300);
        // An empty overlay list means no time-up dialog came up.
        assertEquals("no time limit on world 0 stages 0-2", 0, vec("overlays").size());
    }

    @Test
    public void enemiesWalkTurnAttackAreStompedAndHurt() throws Exception {
        final Object p = enter(1);
        final Object turtle = find("sprites", "HunterEnemy"); // id 101 at x 264, patrols 214..314
        final int tx = i(turtle, "x");
        // Within 8 s the turtle must move more than 20 px left of its start and then face 2.
        assertTrue("walks and turns", until(8000, () -> i(turtle, "x") < tx - 20 && i(turtle, "facing") == 2));
        at(p, 600, 432);
        assertTrue(until(1000, () -> find("sprites", "RunnerEnemy") != null));
        final Object snake = find("sprites", "RunnerEnemy"); // id 113 at x 680: attacks when the player is near
        // Moving within 40 px of the snake triggers its attack; states 11 and above are treated as
        // attacking.
        Emu.set(p, "x", 640);
        assertTrue("snake attacks", until(3000, () -> i(snake, "state") >= 11));
        assertTrue("side contact hurts, no coins: death", until(3000, () -> i(p, "state") == 9));
        // After death he must stand again near the level start, below x 100.
        assertTrue(until(5000, () -> i(p, "state") == 0 && i(p, "x") < 100));
        final int n = vec("sprites").size();
        // Placed above the turtle at y 380 so that he falls onto it.
        Emu.set(p, "x", i(turtle, "x"));
        Emu.set(p, "y", 380);
        // Either stomp state 9 or removal passes, since removal can happen between two polls.
        assertTrue("stomp kills", until(2000, () -> i(turtle, "state") == 9 || vec("sprites").size() < n));
        // A negative velY is the bounce upward.
        assertTrue("and bounces", i(p, "velY") < 0 && i(p, "state") != 9);
        assertTrue("removed", until(3000, () -> vec("sprites").size() < n));
    }

    @Test
    public void hurtDropsCoinsDeathCostsALifeAndRespawnsAtTheLastCheckpoint() throws Exception {
        Emu.toMenu();
        Emu.set("app.game.Config", "score", 20); // coins saved from earlier levels
        final Object p = play(5); // a boss map: checkpoints at x 40, 1320, 2600, 3880
        final int lives = lives(p);
        at(p, 560, 432);
        down('6'); // into the "long" enemy (id 129) patrolling around x 680
        // Any drop below the 20 starting coins counts as being hurt.
        assertTrue("hurt", until(3000, () -> coins(p) < 20));
        up('6');
        // Dropped coins show up as ChasingSprite components.
        assertTrue("drops the coins and blinks", count("components", "ChasingSprite") > 0 && (Boolean) Emu.get(p, "blinking"));
        assertTrue("dropped coins are picked up again", until(3000, () -> coins(p) > 0));
        // Holding 6 keeps walking him into the enemy, so once his coins are gone the next hit
        // kills him.
        assertTrue("hurt with no coins: death", until(10000, () -> i(p, "state") == 9));
        assertTrue(until(5000, () -> i(p, "state") == 0));
        assertEquals("respawn at the checkpoint", 40, i(p, "x"));
        assertEquals("a life lost", lives - 1, lives(p));
        // Teleporting past the checkpoint at 1320 is enough for it to count as passed, as the
        // respawn position checked below shows.
        at(p, 1680, 432);
        Emu.hold(Emu.LEFT, 600); // into the pit at x 1600..1648
        assertTrue("pit kills", until(3000, () -> i(p, "state") == 9));
        assertTrue(until(5000, () -> i(p, "state") == 0));
        assertEquals("respawn at the last checkpoint passed", 1320, i(p, "x"));
        assertEquals(lives - 2, lives(p));
    }

    @Test
    public void coinsCountAHundredGiveALifeAndTheHudShowsThem() throws Exception {
        Emu.toMenu();
        // Starting at 90, five ledge coins reach 95, and the big coin then crosses 100.
        Emu.set("app.game.Config", "score", 90);
        final Object p = play(1);
        assertEquals(90, hud(1));
        // hud(4) reads the lives digits, which read 3 here.
        assertEquals(3, hud(4));
        at(p, 772, 300); // on the one-way ledge with five coins (id 401) on it
        down('6');
        assertTrue("coins add to the counter", until(3000, () -> coins(p) == 95));
        up('6');
        assertEquals(95, hud(1));
        // Walking on takes him off the ledge onto the wall, where the ten-coin piece lies.
        down('6'); // off the ledge onto the wall, where the big coin (id 402, ten coins) is
        assertTrue("100 coins give a life", until(3000, () -> lives(p) == 4));
        up('6');
        // 95 + 10 = 105, so one hundred becomes a life and 5 coins remain.
        assertEquals("105 coins: a life and 5 left", 5, coins(p));
        // Waits for the lives counter to stop blinking before reading the HUD again.
        assertTrue(until(3000, () -> !(Boolean) Emu.get("app.game.Config", "stepBlinking")));
        assertEquals(5, hud(1));
        assertEquals(4, hud(4));
    }

    static Object block(int x) throws Exception {
        // Matches the WaveController at exactly this x, so each block is told apart by its column;
        // returns null if none matches.
        for (Object o : vec("components").toArray()) if (o.getClass().getSimpleName().equals("WaveController") && i(o, "x") == x) return o;
        return null;
    }

    @Test
    public void blocksGiveCoinsAndFireWhichKillsEnemiesAndBurnsVines() throws Exception {
        final Object p = enter(8); // blocks 502 (one coin), 507 (fire), 505 (ten coins) at x 520, 552, 584; vines (337) at 1008
        at(p, 520, 432);
        Emu.key(Emu.UP);
        assertTrue("a coin", until(2000, () -> coins(p) == 1));
        // empty_done set to true means the one-coin block is used up after a single hit.
        assertEquals(true, Emu.get(block(520), "empty_done"));
        at(p, 584, 432);
        Emu.key(Emu.UP);
        assertTrue("one of ten coins", until(2000, () -> coins(p) == 2));
        // The ten-coin block is not used up after one hit.
        assertEquals(false, Emu.get(block(584), "empty_done"));
        at(p, 552, 432);
        Emu.key(Emu.UP);
        assertTrue("the fire flower falls out onto the player", until(4000, () -> i(p, "form") == 1));
        // Fires only after the scene has no focusWidget and the player is standing.
        assertTrue(until(2000, () -> Emu.get(menu(), "focusWidget") == null && i(p, "state") == 0));
        final Object turtle = find("sprites", "HunterEnemy"); // id 101 patrolling around x 680
        Emu.key(Emu.FIRE);
        // A killed turtle or one already gone from sprites both pass.
        assertTrue("a fireball kills it", until(3000, () -> i(turtle, "state") == 9 || !vec("sprites").contains(turtle)));
        at(p, 912, 400); // on the wall, above the enemies at x 968 and 1000
        assertTrue(until(1000, () -> find("components", "Launcher") != null));
        final Object vines = find("components", "Launcher");
        Emu.key(Emu.FIRE);
        // The vines count as burnt once their Launcher has left the components.
        assertTrue("the vines burn", until(4000, () -> !vec("components").contains(vines)));
    }

    @Test
    public void iceBreaksIceBlocksAndHugeSweepsTheScreen() throws Exception {
        final Object p = enter(15); // blocks 508 (ice), 509 (huge) at x 552, 616; an ice block (343) at 648
        at(p, 552, 432);
        Emu.key(Emu.UP);
        // Form 2 is ice, and form 4 further down is huge.
        assertTrue("the ice flower", until(4000, () -> i(p, "form") == 2));
        assertTrue(until(2000, () -> Emu.get(menu(), "focusWidget") == null && i(p, "state") == 0));
        final Object ice = find("components", "Swarmer");
        Emu.key(Emu.FIRE);
        // The Swarmer component is the ice block, which sets exploded when broken.
        assertTrue("an iceball breaks the ice block", until(3000, () -> (Boolean) Emu.get(ice, "exploded")));
        at(p, 616, 432);
        final int n = vec("sprites").size();
        Emu.key(Emu.UP);
        assertTrue("huge", until(4000, () -> i(p, "form") == 4));
        assertTrue("sweeps the enemies on the screen", until(3000, () -> vec("sprites").size() < n));
    }

    static Object platform(int originX) throws Exception {
        // Matches on originX rather than x, because a moving platform's x changes over time.
        for (Object o : vec("components").toArray()) if (o.getClass().getSimpleName().equals("Caterpillar") && i(o, "originX") == originX) return o;
        return null;
    }

    @Test
    public void platformsCarryAndFallTrapsFireAndHurt() throws Exception {
        final Object p = enter(7); // platforms 317 (up and down) at x 420 and 331 (falls) at 1008; a fire tower (306) at 740
        at(p, 420, 250);
        final Object lift = platform(420);
        // Dropped onto the lift from y 250, he lands on it, which makes it his host.
        assertEquals(lift, Emu.get(p, "host"));
        final int dy = i(p, "y") - i(lift, "y"), y0 = i(p, "y");
        // Being carried means his y moved more than 20 px while his offset from the lift stayed
        // what it was on landing.
        assertTrue("carried", until(3000, () -> Math.abs(i(p, "y") - y0) > 20 && i(p, "y") - i(lift, "y") == dy));
        at(p, 1008, 330);
        final Object drop = platform(1008);
        assertEquals(drop, Emu.get(p, "host"));
        // Both below y 400 means the platform fell and took him with it.
        assertTrue("falls once stood on", until(3000, () -> i(drop, "y") > 400 && i(p, "y") > 400));
        at(p, 640, 432);
        final Object tower = find("components", "Watcher");
        // The tower's holder switching to entry 1 is taken as the tower firing.
        assertTrue("the tower fires", until(4000, () -> i(Emu.get(tower, "holder"), "current") == 1));
        down('6');
        assertTrue("and hurts (no coins: death)", until(4000, () -> i(p, "state") == 9));
        up('6');
    }

    /**
     * Used by two tests: one expects a time-up dialog, and the other expects none on an early
     * stage.
     */
    static void timeUp() throws Exception {
        Emu.set(menu(), "startTime", System.currentTimeMillis() - 201000); // as if 201 s were played
    }

    @Test
    public void timeUpRestartsWhileContinuesLastThenWorldMap() throws Exception {
        enter(4);
        final Object level = menu();
        Object canvas = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        // Hiding and then showing the canvas must neither reset nor jump the clock, so
        // elapsedSeconds stays between 0 and 29.
        Emu.call(canvas, "hideNotify"); // the phone hides the game, the loop runs on, then shows it again
        Emu.sleep(300);
        Emu.call(canvas, "showNotify");
        Emu.sleep(300);
        assertTrue("the clock goes on from where it was", i(level, "elapsedSeconds") >= 0 && i(level, "elapsedSeconds") < 30);
        timeUp();
        assertTrue("time up dialog", until(2000, () -> count("overlays", "ChoiceDialog") == 1));
        // The right soft key on the dialog reloads the same stage, which gives a new scene object.
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue("the level restarts", until(10000, () -> Emu.state() == 9 && menu() != level && menu() != null));
        assertEquals(1, i("app.game.Config", "continues"));
        assertEquals(4, i("app.screen.StageMap", "stage"));
        // With no continues left, 5 on the dialog must lead to the world map instead of a restart.
        Emu.set("app.game.Config", "continues", 0);
        timeUp();
        assertTrue(until(2000, () -> count("overlays", "ChoiceDialog") == 1));
        Emu.key('5');
        assertTrue("no continues: world map", Emu.waitState(10, 5000));
    }

    /** Walks right until a tutorial hint (IntroScene) shows, checks where, and closes it with fire. */
    static void hint(final Object p, int atX) throws Exception {
        down('6');
        assertTrue("a hint shows", until(8000, () -> count("overlays", "IntroScene") == 1));
        up('6');
        assertEquals("at its place", atX, i(p, "x"));
        // Presses fire on every poll until no overlay remains.
        assertTrue("closes with fire", until(5000, () -> { Emu.key(Emu.FIRE); return vec("overlays").isEmpty(); }));
    }

    @Test
    public void tutorialHintsOfStages1And3ShowAtTheirPlaceAndCloseWithFire() throws Exception {
        Emu.toMenu();
        toMap();
        // Stage 1-1 shows story pages first (state 12); the right soft key leads to state 16, and
        // 5 then starts the level (state 9).
        Emu.key(Emu.FIRE); // stage 1-1: story pages first
        assertTrue(until(5000, () -> Emu.state() == 12));
        assertTrue(until(5000, () -> { Emu.key(Emu.SOFT_RIGHT); return Emu.state() == 16; }));
        assertTrue(until(5000, () -> { Emu.key('5'); return Emu.state() == 9; }));
        final Object p = Emu.get(menu(), "player");
        assertTrue(until(3000, () -> i(p, "state") == 0));
        at(p, 440, 432); // past the first pit
        hint(p, 468); // OpeningStage
        // enter goes back through the main menu, so the player is read again from the new scene.
        enter(2);
        final Object q = Emu.get(menu(), "player");
        at(q, 1340, 432);
        hint(q, 1380); // ClosingStage
    }

    @Test
    public void exitTalliesTheLevelSavesAndOpensTheNextStage() throws Exception {
        final Object p = enter(1);
        at(p, 772, 300);
        down('6'); // the coins on the ledge
        assertTrue(until(3000, () -> coins(p) >= 5));
        up('6');
        final int coins = coins(p);
        Emu.set(p, "hundreds", 1); // a life won in the level
        at(p, 1176, 432);
        down('6'); // into the exit (id 602) at x 1216
        assertTrue("score tally", until(3000, () -> count("overlays", "ScoreScreen") == 1));
        up('6');
        assertEquals("coins into the total", coins, i("app.game.Config", "score"));
        // The 3 saved lives plus the one won in the level give 4.
        assertEquals("lives into the total", 4, i("app.game.Config", "stepCount"));
        assertEquals(0, i(p, "pointBuffer") + i(p, "hundreds"));
        RecordStore rs = RecordStore.openRecordStore("mario_data", false);
        // Record 1 of the store holds stage, lives and coins as consecutive ints, read in that
        // order.
        java.io.DataInputStream saved = new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        assertEquals("saved: stage", 1, saved.readInt());
        assertEquals("saved: lives", 4, saved.readInt());
        assertEquals("saved: coins", coins, saved.readInt());
        Emu.key(Emu.SOFT_RIGHT);
        assertTrue("OK: world map", Emu.waitState(10, 5000));
        assertEquals("stage cleared", 1, ((byte[]) Emu.get("app.game.Config", "stageCleared"))[1]);
        // After the exit the map cursor has moved on to stage 2.
        assertEquals("next stage", 2, i("app.screen.StageMap", "stage"));
        Emu.sleep(300);
        Emu.key(Emu.FIRE);
        // Fire on the map must open stage 2, confirmed by the new scene's level field.
        assertTrue("which is open", Emu.waitState(9, 10000) && i(menu(), "level") == 2);
    }

    @Test
    public void sceneryIsDrawnWithTheLevel() throws Exception {
        enter(1); // stage 1-2 has birds (GameMap.createBirds)
        Object bird = ((Object[]) Emu.get(Emu.get(menu(), "stage"), "sprites"))[0];
        Object layer = ((Object[]) Emu.get("com.alvodex.LayerManager", "layers"))[2];
        Emu.set(bird, "y", i(layer, "viewY") + 60);
        Emu.set(bird, "x", i(layer, "viewX") + 100); // flown into view
        Image screen = Image.createImage(240, 320);
        Emu.call(menu(), "render", screen.getGraphics());
        int[] shown = new int[1], drawn = new int[1];
        // Samples the screen at (106, 68) and pixel (0, 0) of the bird's image, and the two must
        // match.
        screen.getRGB(shown, 0, 1, 100 + 6, 60 + 8, 1, 1);
        ((Image) Emu.get(bird, "image")).getRGB(drawn, 0, 1, 0, 0, 1, 1);
        // Hex strings make a mismatch easier to read.
        assertEquals("a bird", Integer.toHexString(drawn[0]), Integer.toHexString(shown[0]));
    }

    @Test
    public void formAndMountKeysNeedTheAbilityFlags() throws Exception {
        final Object p = enter(1);
        for (int k : new int[] {'0', '*', '#'}) {
            Emu.key(k);
            Emu.sleep(300);
            assertEquals("no ability: key " + (char) k + " does nothing", 0, i(p, "form"));
        }
        // Each step is a key, the form it must give, and the letter of the Config flag it needs;
        // for example, {'#', 1, 'E'} sets buttonEPressed, and # must then give form 1. The flags
        // stay set, so # moves through forms 1 and 2, * to 3 and back to 0, and 0 to 4.
        int[][] steps = {{'#', 1, 'E'}, {'#', 2, 'E'}, {'*', 3, 'C'}, {'*', 0, 'C'}, {'0', 4, 'D'}};
        for (final int[] s : steps) {
            Emu.set("app.game.Config", "button" + (char) s[2] + "Pressed", true);
            Emu.key(s[0]);
            assertTrue("key " + (char) s[0] + " to form " + s[1], until(3000, () -> i(p, "form") == s[1] && Emu.get(menu(), "focusWidget") == null));
        }
    }
}
