/*
 * Starts the game, waits for the splash and checks that its left soft key reaches the main menu
 * with sound volume 100.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashSoftKeyReachesMainMenu() throws Exception {
        Emu.start();
        assertTrue("splash (state 0)", Emu.waitState(0, 10000));
        Emu.key(Emu.SOFT_LEFT);
        assertTrue("main menu (state 4)", Emu.waitState(4, 10000));
        assertEquals(100, ((Number) Emu.get("com.game.core.Input", "soundVolume")).intValue());
    }
}
