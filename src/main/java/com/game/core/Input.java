/*
 * Drives the game as a full-screen canvas: a thread from the constructor runs a loop that, every
 * frame of about 50 ms, applies a queued state change, latches the key bits gathered by keyPressed
 * and keyReleased, calls SceneManager.update, then repaints and waits for the paint. Key callbacks
 * and the loop share the press masks under the canvas lock. It also keeps one looping MIDI track
 * at a time and offers random and byte-reading helpers.
 */
package com.game.core;

import com.bravotix.SceneManager;
import com.landerex.STA;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*
 * 游戏画布：主循环、按键状态、状态切换、音乐。
 */
public class Input extends Canvas implements Runnable {

	public static STA midlet;

	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static int centerX = screenWidth >> 1;
	public static int centerY = screenHeight >> 1;

	public static Graphics graphics;
	public static Font font = Font.getDefaultFont();
	public static int fontHeight = font.getHeight();
	public static int spaceWidth = font.charWidth(' ');

	/* 当前状态与待切换的状态 */
	public static byte state = -1;
	/**
	 * -1 means no change is queued; changeState only stores here, so the state never changes in
	 * the middle of an update.
	 */
	private static byte pendingState = -1;
	public static int loadStep = 0;
	public static int loadMode = 0;

	/* 按键位：数字 0-9 为位 0-9，上下左右确定为位 10-14，左右软键 0x8000/0x10000，* # 为 0x40000/0x80000 */
	private static int held = 0;
	private static int pressed = 0;
	private static int released = 0;
	private static int latchedPressed = 0;
	private static int latchedReleased = 0;
	public static int pendingAction = 0;
	private static int currentPress = 0;
	private static int previousPress = 0;
	private static long currentPressTime = 0;
	public static long lastPressTime = 0;

	public static int soundVolume = 100;
	private static Player music = null;
	private static int musicId = -1;

	private static final Random rand = new Random();
	private static final int FRAME_TIME = 50;

	public Input(STA sta) {
		midlet = sta;
		setFullScreenMode(true);
		// Read after full-screen mode is set, so the sizes are those of the whole screen.
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		new Thread(this).start();
	}

	public void run() {
		SceneManager.initGame();
		while (true) {
			long start = System.currentTimeMillis();
			if (pendingState != -1) {
				byte next = pendingState;
				pendingState = -1;
				// leaveState receives the next state while state still holds the old one, so the
				// scene can see both.
				SceneManager.leaveState(next);
				state = next;
				loadStep = 0;
				SceneManager.updateMusic();
				SceneManager.loadScene();
			}
			// Copying and clearing under the lock that the key callbacks also hold means a press
			// arriving between the copy and the clear is not lost.
			synchronized (this) {
				latchedPressed = pressed;
				latchedReleased = released;
				pendingAction = pressed;
				pressed = 0;
				released = 0;
			}
			SceneManager.update();
			repaint();
			serviceRepaints();
			// Clearing after the frame makes isPressed and isKeyReleased true for one frame only;
			// pendingAction keeps the presses.
			latchedPressed = 0;
			latchedReleased = 0;
			// If update and paint take 30 ms, the thread sleeps 20 ms; past 50 ms it still sleeps
			// 1 ms.
			long wait = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		graphics = g;
		SceneManager.paint(g);
	}

	public void showNotify() {
		SceneManager.resumeScene();
	}

	public void hideNotify() {
		SceneManager.pauseScene();
	}

	private int keyMask(int keyCode) {
		// Digit keys take bits 0 to 9, so KEY_NUM5 gives 1 << 5 = 0x20.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return 1 << (keyCode - KEY_NUM0);
		if (keyCode == KEY_STAR) return 0x40000;
		if (keyCode == KEY_POUND) return 0x80000;
		if (keyCode == -6 || keyCode == -21 || keyCode == 21) return 0x8000;
		if (keyCode == -7 || keyCode == -22 || keyCode == 22) return 0x10000;
		int action = 0;
		try {
			// Codes with no game action throw here; action stays 0 and the key maps to no bits.
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		switch (action) {
		case UP: return 0x400;
		case DOWN: return 0x800;
		case LEFT: return 0x1000;
		case RIGHT: return 0x2000;
		case FIRE: return 0x4000;
		}
		return 0;
	}

	protected synchronized void keyPressed(int keyCode) {
		int m = keyMask(keyCode);
		held |= m;
		pressed |= m;
		// The mask and time of the press before this one are kept for wasKeyPressed and
		// lastPressTime.
		previousPress = currentPress;
		lastPressTime = currentPressTime;
		currentPress = m;
		currentPressTime = System.currentTimeMillis();
	}

	protected synchronized void keyReleased(int keyCode) {
		int m = keyMask(keyCode);
		// The held bit clears at once, while the released bit waits for the next frame's latch.
		held &= ~m;
		released |= m;
	}

	/* 本帧按下 */
	public static boolean isPressed(int mask) {
		return (latchedPressed & mask) != 0;
	}

	/* 按住 */
	public static boolean isHeld(int mask) {
		return (held & mask) != 0;
	}

	public static boolean isKeyReleased(int mask) {
		return (latchedReleased & mask) != 0;
	}

	/* 当前按键之前的一次按键（双击） */
	public static boolean wasKeyPressed(int mask) {
		return (previousPress & mask) != 0;
	}

	public static boolean isTouchInRect(int x, int y, int w, int h) {
		return false;
	}

	public static void changeState(byte s) {
		changeState(s, (byte) 0);
	}

	/* 状态切换在两帧之间进行 */
	public static void changeState(byte s, byte transition) {
		// The transition is ignored, and a second call before the next frame replaces the first.
		pendingState = s;
	}

	public static void beginLoading() {
	}

	public static void setSoundVolume(int volume) {
		soundVolume = volume;
		if (volume == 0) {
			stopMusic();
		}
		// Any exception from the player or its control is swallowed, so a volume change never
		// throws.
		try {
			((VolumeControl) music.getControl("VolumeControl")).setLevel(volume);
		} catch (Exception e) {
		}
	}

	public static void enableSound() {
		setSoundVolume(100);
	}

	public static void disableSound() {
		setSoundVolume(0);
	}

	public static void playMusic(int id) {
		// Nothing plays at volume 0, and a track already loaded with the same id is not restarted.
		if (soundVolume == 0 || (music != null && musicId == id)) return;
		stopMusic();
		try {
			music = Manager.createPlayer("".getClass().getResourceAsStream("/music_" + id + ".mid"), "audio/midi");
			// -1 loops the track without end; on failure music stays null, so the next call tries
			// again.
			music.setLoopCount(-1);
			music.start();
			musicId = id;
		} catch (Exception e) {
			music = null;
		}
	}

	public static void stopMusic(int id) {
		stopMusic();
	}

	public static void stopMusic() {
		if (music != null) {
			try {
				music.close();
			} catch (Exception e) {
			}
			music = null;
		}
		// Resetting the id lets playMusic start the same track again.
		musicId = -1;
	}

	public static int random(int n) {
		// Masking the sign bit keeps the remainder non-negative: n = 6 gives 0 to 5, and n <= 0
		// gives 0.
		return n > 0 ? (rand.nextInt() & 0x7fffffff) % n : 0;
	}

	public static int randomInt(int min, int max) {
		// Both ends are included: randomInt(3, 5) is 3 + random(3), that is 3, 4 or 5.
		return min + random(max - min + 1);
	}

	public static short readShort(byte[] data, int pos) {
		// Big-endian and signed: bytes 0x01, 0xFF give 511. Only the low byte is masked, so the
		// high byte carries the sign.
		return (short) ((data[pos] << 8) | (data[pos + 1] & 0xff));
	}
}
