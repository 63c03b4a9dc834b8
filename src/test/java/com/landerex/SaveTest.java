/*
 * Checks that game progress survives a restart of the MIDlet by writing game fields through Emu,
 * leaving the game through its exit screen, booting again and reading the fields back. Before each
 * test the emulator's home directory is swapped for a fresh temp directory, so the file record
 * store starts empty, and the original directory is put back after all tests. Every test begins
 * with boot, and go presses a key until the wanted game state appears.
 */
package com.landerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/** Progress kept in the record store "mario_data" across a restart of the MIDlet (a file store in a temp directory). */
public class SaveTest {
    /**
     * Class names whose fields the tests read and write through Emu.
     */
    static final String C = "app.game.Config", MAP = "app.screen.StageMap";
    static Field home;
    /**
     * Value of meHome before any test, put back by restore.
     */
    static Object oldHome;

    @BeforeClass
    public static void fileStore() throws Exception {
        // Read with a null target, so meHome is static; setAccessible lets the tests replace it.
        home = org.microemu.app.Config.class.getDeclaredField("meHome");
        home.setAccessible(true);
        oldHome = home.get(null);
    }

    @AfterClass
    public static void restore() throws Exception {
        home.set(null, oldHome);
    }

    @Before
    public void emptyStore() throws Exception {
        // A new directory per test means no "mario_data" record exists at boot, so each test
        // starts as a new game.
        home.set(null, Files.createTempDirectory("rms").toFile());
    }

    /** Starts the MIDlet with a file record store (the later --rms wins over Headless' memory one) and reaches the main menu. */
    static void boot() throws Exception {
        Headless.main(new String[] {"--rms", "file", "--resizableDevice", "240", "320", "com.landerex.STA"});
        // Waits up to 10 s for the splash, then the right soft key leads to the main menu; the
        // loop polls LevelScreen.finished for up to 100 × 100 ms and goes on quietly if it never
        // turns true.
        assertTrue("splash", Emu.waitState(0, 10000));
        go(Emu.SOFT_RIGHT, 4);
        for (int i = 0; i < 100 && !(Boolean) Emu.get("app.screen.LevelScreen", "finished"); i++) Emu.sleep(100);
    }

    /** Presses the key until the game reaches the state. */
    static void go(int key, int state) throws Exception {
        // At most 40 presses, each waiting 300 ms, so about 12 s before failing with the current
        // state.
        for (int i = 0; i < 40; i++) {
            Emu.key(key);
            if (Emu.waitState(state, 300)) return;
        }
        throw new AssertionError("state " + state + " not reached, at " + Emu.state());
    }

    static byte[] bytes(String f) throws Exception {
        // Cloned so later writes by the game cannot change the bytes a test compares.
        return ((byte[]) Emu.get(C, f)).clone();
    }

    static int num(Object c, String f) throws Exception {
        // Number covers whatever integer type the field has.
        return ((Number) Emu.get(c, f)).intValue();
    }

    /** Main menu → exit → left soft key: saves and ends the MIDlet. */
    static void exitAndRestart() throws Exception {
        // UP then FIRE reaches state 8, the exit screen.
        Emu.key(Emu.UP);
        go(Emu.FIRE, 8);
        Emu.key(Emu.SOFT_LEFT);
        // Polls for up to 5 s while the current MIDlet is still STA, so boot starts only after the
        // MIDlet has ended.
        for (int i = 0; i < 50 && org.microemu.MIDletBridge.getCurrentMIDlet().getClass().getName().endsWith("STA"); i++) Emu.sleep(100);
        boot();
    }

    @Test
    public void clearedStageIsThereAfterRestart() throws Exception {
        boot();
        Emu.set(MAP, "stage", 4); // a plain level of row 0 (not 2 or 5, which go on to a boss)
        // Stages 0 to 3 are marked cleared, so stage 4 can be entered.
        java.util.Arrays.fill((byte[]) Emu.get(C, "stageCleared"), 0, 4, (byte) 1);
        go(Emu.FIRE, 10);
        go(Emu.FIRE, 14);
        assertTrue("level", Emu.waitState(9, 20000));
        Object player = Emu.get(Emu.get("com.bravotix.SceneManager", "menu"), "player");
        Emu.set(player, "hundreds", 2);
        Emu.set(player, "pointBuffer", 7);
        // The player's hundreds and pointBuffer feed the tally; the asserts expect stepCount 5,
        // the new-game 3 plus 2, and score 7.
        Emu.call(Emu.cls("game.wave.BossSprite").newInstance(), "onHitPlayer", player); // the exit tally
        Emu.sleep(500);
        go(Emu.SOFT_RIGHT, 10);
        go(Emu.SOFT_RIGHT, 4);
        exitAndRestart();
        assertEquals(5, num(C, "stepCount"));
        assertEquals(7, num(C, "score"));
        // Stage 4 is now cleared as well, so indices 0 to 4 hold 1.
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 0}, java.util.Arrays.copyOf(bytes("stageCleared"), 6));
        assertArrayEquals("mounts won at stage 4", new byte[] {1, 0, 1, 0, 0}, bytes("unlocked"));
        go(Emu.FIRE, 10);
        assertEquals("world map at the stage reached", 5, num(MAP, "stage"));
        go(Emu.SOFT_RIGHT, 4);
        Emu.key(Emu.DOWN);
        go(Emu.FIRE, 15);
        assertEquals("handbook opens on the won mount", 2, num(Emu.get("com.bravotix.SceneManager", "scene"), "selected"));
    }

    @Test
    public void resetProgressIsSaved() throws Exception {
        boot();
        Emu.set(MAP, "stage", 9);
        java.util.Arrays.fill((byte[]) Emu.get(C, "stageCleared"), 0, 9, (byte) 1);
        Emu.set(C, "score", 30);
        Emu.set(C, "stepCount", 7);
        ((byte[]) Emu.get(C, "unlocked"))[2] = 1;
        // hintsOn is not set back by the reset, so reading false after boot shows the record was
        // written.
        Emu.set(C, "hintsOn", false); // kept by the reset: shows the record was written
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        go(Emu.FIRE, 7);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.SOFT_LEFT);
        // No exit is made, so any saved value comes from the reset alone.
        boot(); // the MIDlet is not ended: only the reset has saved
        assertEquals(false, Emu.get(C, "hintsOn"));
        assertEquals(0, num(MAP, "stage"));
        assertEquals(0, num(C, "score"));
        assertArrayEquals(new byte[28], bytes("stageCleared"));
        assertEquals("lives are kept", 7, num(C, "stepCount"));
        assertArrayEquals("mounts are kept", new byte[] {0, 0, 1, 0, 0}, bytes("unlocked"));
    }

    @Test
    public void recordReadsBackAsWritten() throws Exception {
        boot();
        assertEquals("no record: a new game", 0, num(MAP, "stage"));
        assertEquals(3, num(C, "stepCount"));
        Emu.set(MAP, "stage", 26);
        Emu.set(C, "stepCount", 123);
        Emu.set(C, "score", 45);
        Emu.set(C, "soundOn", false);
        Emu.set(C, "vibrateOn", false);
        byte[] mounts = {1, 0, 1, 1, 0}, cleared = new byte[28];
        // Marks every third stage, 0, 3, … 27, which is ten of the 28.
        for (int i = 0; i < 28; i += 3) cleared[i] = 1;
        Emu.set(C, "unlocked", mounts.clone());
        Emu.set(C, "stageCleared", cleared.clone());
        exitAndRestart();
        assertEquals(26, num(MAP, "stage"));
        assertEquals(123, num(C, "stepCount"));
        assertEquals(45, num(C, "score"));
        // musicOn and hintsOn are never set here, so they are expected to read back true.
        assertEquals("[false, true, false, true]", java.util.Arrays.toString(new Object[] {Emu.get(C, "soundOn"),
                Emu.get(C, "musicOn"), Emu.get(C, "vibrateOn"), Emu.get(C, "hintsOn")}));
        assertArrayEquals(mounts, bytes("unlocked"));
        assertArrayEquals(cleared, bytes("stageCleared"));
    }
}
