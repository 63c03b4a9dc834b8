package com.landerex;

import static com.landerex.Emu.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** Issue 8: the menus and screens driven with keys as a user does, from the splash to the pause menu. */
public class ScreensTest {
    static final String IN = "com.game.core.Input", MAP = "app.screen.StageMap", CFG = "app.game.Config",
            MENU = "app.screen.LevelScreen";
    /**
     * Polls every 50 ms for up to 8 s and returns false on timeout instead of throwing; an
     * exception from the check ends the wait at once.
     */
    static boolean until(Callable<Boolean> c) throws Exception {
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; sleep(50)) {
            if (c.call()) return true;
        }
        return false;
    }

    static void keys(int... codes) throws Exception {
        for (int c : codes) key(c);
    }

    /**
     * Any numeric field is accepted and narrowed to int, so byte and long fields read the same
     * way.
     */
    static int i(Object o, String f) throws Exception {
        return ((Number) get(o, f)).intValue();
    }

    static boolean b(Object o, String f) throws Exception {
        return (Boolean) get(o, f);
    }

    static Object scene() throws Exception {
        return get("com.bravotix.SceneManager", "scene");
    }

    static Vector<?> overlays() throws Exception {
        return (Vector<?>) get(get("com.bravotix.SceneManager", "menu"), "overlays");
    }

    static void to(int s) throws Exception {
        assertTrue("state " + s + " (now " + state() + ")", waitState(s, 8000));
    }

    static int saved() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("mario_data", false);
        // The saved stage is the first big-endian int of record 1; the store must already exist,
        // since it is opened without creating it.
        int v = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt();
        rs.closeRecordStore();
        return v;
    }

    /** Main menu with its items settled (sound off), progress at the given stage with no stage cleared. */
    static void menu(int stage) throws Exception {
        toMenu();
        // No key is sent until the menu reports finished; 28 zero bytes then mean no stage
        // cleared.
        assertTrue(until(() -> b(MENU, "finished")));
        set(MAP, "stage", stage);
        set(CFG, "stageCleared", new byte[28]);
    }

    /** Job 1 (StartTest has the left soft key): right soft key = sound off, then the main menu, silent. */
    @Test
    public void splashRightSoftKeyTurnsSoundOff() throws Exception {
        start();
        to(0);
        key(SOFT_RIGHT);
        to(4);
        assertEquals(0, i(IN, "soundVolume"));
        assertNull(get(IN, "music"));
    }

    /** Job 2: up/down move over the six items; fire opens each one; more games hands the URL to the emulator. */
    @Test
    public void mainMenuOpensEachItem() throws Exception {
        menu(0);
        String[] msg = {null};
        // Keeps only the latest message text, so the check below sees the most recent emulator
        // message.
        Message.addListener((level, title, text, t) -> msg[0] = text);
        // Opened state per menu index 0..4; -1 marks the item that hands its URL to the emulator
        // and stays in state 4.
        int[] target = {8, -1, 5, 7, 15};
        for (int idx = 0; idx < 5; idx++) {
            // UP raises selectedIndex by one here, so after the first press the index equals the
            // loop counter.
            key(UP);
            assertEquals(idx, i(MENU, "selectedIndex"));
            key(FIRE);
            if (target[idx] < 0) {
                assertTrue(until(() -> msg[0] != null && msg[0].endsWith((String) get(scene(), "url"))));
                assertEquals(4, state());
            } else {
                to(target[idx]);
                key(SOFT_RIGHT);
                to(4);
            }
        }
        // DOWN lowers the index from 4 to 3; two UPs then reach index 5, the world map (state 10).
        key(DOWN);
        assertEquals(3, i(MENU, "selectedIndex"));
        keys(UP, UP, FIRE);
        to(10);
    }

    /** Job 3: right soft key returns to the menu; left soft key saves and ends the MIDlet (the JVM lives on). */
    @Test
    public void exitSavesAndEndsTheMidlet() throws Exception {
        menu(0);
        keys(UP, FIRE);
        to(8);
        key(SOFT_RIGHT);
        to(4);
        // The selection stays on index 0 after returning, so FIRE reopens the exit screen.
        key(FIRE);
        to(8);
        set(MAP, "stage", 5);
        key(SOFT_LEFT);
        // Ending the MIDlet swaps the current MIDlet rather than stopping the JVM, so its class
        // name is polled.
        assertTrue(until(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("com.landerex.STA")));
        assertEquals(5, saved());
    }

    /** Job 4: left/right turn the sound (and the music) on and off; reset asks first, then clears and saves. */
    @Test
    public void settingsToggleSoundAndResetProgress() throws Exception {
        menu(4);
        set(CFG, "continues", 0);
        ((byte[]) get(CFG, "stageCleared"))[2] = 1;
        keys(DOWN, DOWN, FIRE);
        to(7);
        key(LEFT);
        assertEquals(100, i(IN, "soundVolume"));
        // Music starts later than the volume changes, so it is polled.
        assertTrue(until(() -> get(IN, "music") != null));
        key(RIGHT);
        assertEquals(0, i(IN, "soundVolume"));
        assertNull(get(IN, "music"));
        keys(DOWN, RIGHT);
        assertTrue(b(scene(), "confirmOpen"));
        // Cancelling the confirm leaves the progress untouched.
        key(SOFT_RIGHT);
        assertEquals(4, i(MAP, "stage"));
        keys(LEFT, SOFT_LEFT);
        assertEquals(0, i(MAP, "stage"));
        assertEquals(0, ((byte[]) get(CFG, "stageCleared"))[2]);
        // Reset restores 2 continues from the 0 set above and writes stage 0 to the store.
        assertEquals(2, i(CFG, "continues"));
        assertEquals(0, saved());
        keys(SOFT_RIGHT, SOFT_RIGHT);
        to(4);
    }

    /** Job 5: up/down scroll the help lines, also held; left soft key shows the title text; right soft key back. */
    @Test
    public void helpScrollsAndSwitchesToTitle() throws Exception {
        menu(0);
        keys(DOWN, DOWN, DOWN, FIRE);
        to(5);
        key(DOWN);
        int c = i(scene(), "cursor");
        assertTrue(c > 0);
        // Holding the key repeats the move, so 500 ms must pass more than four lines.
        hold(DOWN, 500);
        assertTrue(i(scene(), "cursor") > c + 4);
        c = i(scene(), "cursor");
        key(UP);
        assertTrue(i(scene(), "cursor") < c);
        hold(UP, 2000);
        // Scrolling up stops at 0; it does not wrap.
        assertEquals(0, i(scene(), "cursor"));
        key(SOFT_LEFT);
        assertEquals(1, i(scene(), "mode"));
        key(SOFT_RIGHT);
        to(4);
    }

    /** Job 6: tabs, cursor, locked mounts skipped; back to the main menu, and over the world map back to the map. */
    @Test
    public void handbookTabsCursorLocksAndBack() throws Exception {
        menu(0);
        set(CFG, "unlocked", new byte[] {1, 0, 1, 0, 0});
        keys(DOWN, FIRE);
        to(15);
        assertEquals(2, i(scene(), "selected"));
        key(RIGHT);
        assertEquals(0, i(scene(), "selected"));
        key(LEFT);
        assertEquals(2, i(scene(), "selected"));
        keys(SOFT_LEFT, RIGHT, DOWN);
        assertEquals(1, i(scene(), "tab"));
        assertEquals(1, i(scene(), "slotCol"));
        assertEquals(1, i(scene(), "slotRow"));
        key(SOFT_RIGHT);
        to(4);
        keys(UP, FIRE);
        to(10);
        key('0');
        Object map = scene();
        // Key '0' opens the handbook over the map, and it keeps the tab chosen earlier.
        assertEquals(1, i(get(map, "subScreen"), "tab"));
        key(SOFT_RIGHT);
        assertNull(get(map, "subScreen"));
        assertEquals(10, state());
    }

    /** Job 7: left/right over the stages (right only past a cleared one), back to the menu, stage 0 through the story. */
    @Test
    public void worldMapMovesAndEntersStageZeroThroughStory() throws Exception {
        menu(0);
        ((byte[]) get(CFG, "stageCleared"))[0] = 1;
        key(FIRE);
        to(10);
        // The second RIGHT is refused because stage 1 is not cleared.
        keys(RIGHT, RIGHT);
        assertEquals(1, i(MAP, "stage"));
        key(LEFT);
        assertEquals(0, i(MAP, "stage"));
        key(SOFT_RIGHT);
        to(4);
        key(FIRE);
        to(10);
        key(FIRE);
        to(12);
        key(SOFT_RIGHT);
        to(16);
        keys('5', '5');
        to(9);
    }

    /** Jobs 7-8: stage 3 (left soft key) through its story page; loading fills the bar with a tip and builds the level. */
    @Test
    public void loadingBuildsTheLevelAfterStageThreeStory() throws Exception {
        menu(3);
        key(FIRE);
        to(10);
        key(SOFT_LEFT);
        to(17);
        key('5');
        to(9);
        // The loading screen is the scene while the level being built sits in the menu slot; step
        // 8 is the last.
        Object loading = scene(), level = get("com.bravotix.SceneManager", "menu");
        assertEquals("app.screen.LoadingScreen", loading.getClass().getName());
        assertEquals(8, i(loading, "step"));
        assertFalse(((String) get(loading, "tipText")).isEmpty());
        assertEquals("app.game.stage.StageScreen", level.getClass().getName());
        assertNotNull(get(level, "stage"));
        assertEquals(3, i(level, "level"));
    }

    /** Job 9: left soft key in a level: resume; settings, help, handbook over the level; quit after a confirm. */
    @Test
    public void pauseMenuResumesOpensScreensAndQuits() throws Exception {
        menu(1);
        key(FIRE);
        to(10);
        key('5');
        to(9);
        key(SOFT_LEFT);
        // Keys are sent only once the pause menu reports allUnlocked.
        assertTrue(until(() -> b(overlays().firstElement(), "allUnlocked")));
        key(FIRE);
        assertTrue(overlays().isEmpty());
        key(SOFT_LEFT);
        Object pause = overlays().firstElement();
        assertTrue(until(() -> b(pause, "allUnlocked")));
        for (String screen : new String[] {"MenuScreen4", "MenuScreen2", "MenuScreen3"}) {
            keys(DOWN, FIRE);
            // Each screen opens as a second overlay above the pause menu, and the right soft key
            // leaves only the pause.
            assertEquals("app.screen." + screen, overlays().lastElement().getClass().getName());
            key(SOFT_RIGHT);
            assertEquals(1, overlays().size());
        }
        keys(DOWN, FIRE);
        assertTrue(b(pause, "showingHelp"));
        key(SOFT_RIGHT);
        assertFalse(b(pause, "showingHelp"));
        assertEquals(9, state());
        keys(FIRE, SOFT_LEFT);
        to(4);
    }

    /** Bitmap text (all labels and help lines) blends its transparent pixels and clips at the screen edge, as drawRGB should. */
    @Test
    public void textBlendsAndClipsAtTheScreenEdge() throws Exception {
        start();
        to(0);
        Image img = Image.createImage(240, 320);
        Graphics g = img.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        call("com.landerex.TextDialog", "drawOutlined", 0xFF0000, 0x0000FF, g, "  ", 240, 320, 40);
        int[] px = new int[1];
        // The pixel in the bottom-right corner must stay white: transparent text pixels blend over
        // it, and the clip keeps it from being overwritten.
        img.getRGB(px, 0, 1, 234, 314, 1, 1);
        assertEquals(0xFFFFFF, px[0] & 0xFFFFFF);
    }
}
