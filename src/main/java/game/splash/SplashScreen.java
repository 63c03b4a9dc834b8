/*
 * Runs a two-phase splash driven by repeated paint calls. The first phase draws the logos and a
 * prompt image until one of two presses sets the sound volume to 100 or 0. The second phase counts
 * paint calls in frameCounter: it shows the background image for speed frames, then logo3, and at
 * twice speed it releases the images, may start loading, and changes the game state. The fill
 * colors for the second phase are sampled from the logo2 and logo3 images when they load.
 */
package game.splash;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.SaveManager;
import com.game.core.Input;

public class SplashScreen {

	private int frameCounter;

	private final int screenWidth = 240;
	private final int screenHeight = 320;

	private final int bannerHeight = 70;
	/**
	 * The row tables are int arrays; releaseImages sets them to null.
	 */
	int[] stagePositions = new int[]{69, 121, 173};

	int[] waveOffsets = {16, 14, 5, 1, -3, -2, 2}; 
	int[] bounceOffsets = {16, 12, 2, -8, -12};
	int[] stepOffsets = {18, 15, -2, 0};

	int spacing = 72;

	/**
	 * Row values are copied from waveOffsets and stepOffsets when the object is built, so later
	 * changes to those arrays do not alter the rows; most rows hold seven values and some hold an
	 * eighth.
	 */
	int[][] animationFrames = {
		{2, waveOffsets[waveOffsets.length - 1], 0, waveOffsets[waveOffsets.length - 1], 1, waveOffsets[waveOffsets.length - 1], 500},
		{2, waveOffsets[2], 0, waveOffsets[2], 1, waveOffsets[2], 70},
		{2, waveOffsets[1], 0, waveOffsets[1], 1, waveOffsets[1], 70},
		{2, waveOffsets[0], 0, waveOffsets[0], 1, waveOffsets[0], 70, 2},
		{-1, stepOffsets[0], -1, stepOffsets[0], -1, stepOffsets[0], 70},
		{-1, stepOffsets[0], 5, stepOffsets[0], -1, stepOffsets[0], 70},
		{-1, stepOffsets[0], 5, stepOffsets[1], -1, stepOffsets[0], 70},
		{-1, stepOffsets[0], 5, stepOffsets[2], -1, stepOffsets[0], 70},
		{-1, stepOffsets[0], 5, stepOffsets[3], -1, stepOffsets[0], 70},
		{-1, stepOffsets[0], 5, stepOffsets[0], -1, stepOffsets[0], 70},
		{-1, stepOffsets[0], 5, stepOffsets[1], 5, stepOffsets[0], 70, 1},
		{-1, stepOffsets[0], 5, stepOffsets[2], 5, stepOffsets[1], 70},
		{5, stepOffsets[0], 5, stepOffsets[3], 5, stepOffsets[2], 70},
		{5, stepOffsets[1], 5, stepOffsets[0], 5, stepOffsets[3], 70},
		{5, stepOffsets[2], 5, stepOffsets[1], 5, stepOffsets[0], 70},
		{5, stepOffsets[3], 5, stepOffsets[2], 5, stepOffsets[1], 70},
		{5, stepOffsets[0], 5, stepOffsets[3], 5, stepOffsets[2], 70},
		{5, stepOffsets[1], 5, stepOffsets[0], 5, stepOffsets[3], 70},
		{5, stepOffsets[2], 2, waveOffsets[0], 5, stepOffsets[0], 70},
		{5, stepOffsets[3], 2, waveOffsets[1], 5, stepOffsets[1], 70},
		{5, stepOffsets[0], 2, waveOffsets[2], 5, stepOffsets[2], 70},
		{5, stepOffsets[1], 2, waveOffsets[3], 5, stepOffsets[3], 70},
		{5, stepOffsets[2], 2, waveOffsets[4], 5, stepOffsets[0], 70},
		{5, stepOffsets[3], 2, waveOffsets[5], 5, stepOffsets[1], 70},
		{3, waveOffsets[0], 2, waveOffsets[6], 5, stepOffsets[2], 70},
		{3, waveOffsets[1], 2, waveOffsets[6], 5, stepOffsets[3], 70},
		{3, waveOffsets[2], 2, waveOffsets[6], 5, stepOffsets[0], 70},
		{3, waveOffsets[3], 2, waveOffsets[6], 5, stepOffsets[1], 70},
		{3, waveOffsets[4], 2, waveOffsets[6], 5, stepOffsets[2], 70},
		{3, waveOffsets[5], 2, waveOffsets[6], 5, stepOffsets[3], 70},
		{4, waveOffsets[0], 2, waveOffsets[6], 3, waveOffsets[6], 70},
		{4, waveOffsets[1], 2, waveOffsets[6], 3, waveOffsets[6], 70},
		{4, waveOffsets[2], 2, waveOffsets[6], 3, waveOffsets[6], 70},
		{4, waveOffsets[6], 2, waveOffsets[6], 3, waveOffsets[6], 1000},
	};

	public boolean isRunning = true;

	/**
	 * Stays true until a volume choice is made; restart resets neither this flag nor isRunning.
	 */
	private boolean isStartSplash = true;

	public SplashScreen() {
		init();
	}

	private Image logoImage;
	private Image logo2Image;
	private Image logo3Image;
	private Image fontImage;
	private Image bgImage;
	private int[] colors = new int[3];
	/**
	 * Frame count for each second-phase image; at 20, frames 0 to 19 show the background and frame
	 * 40 ends the splash.
	 */
	private int speed = 20;
	private int thisTime;

	/**
	 * Reloads saved data, then restarts the frame count and reloads every image; the constructor
	 * reaches this through init.
	 */
	public void restart() {
		SaveManager.load();
		frameCounter = 0;
		loadImages();
	}

	public static Image loadImage(String url) {
		try {
			// Resolves a bare name to a bundled resource, e.g. "logo" becomes "/logores/logo.png";
			// on an IOException it prints the trace and returns null.
			return Image.createImage("/logores/" + url + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void init() {

		restart();
	}

	public void paint(Graphics g) {
		drawSplash(g);
	}

	private void loadImages() {
		prepare();

		thisTime = 0;
		// If logo2 fails to load, getRGB throws, the catch below reports it, and colors[1],
		// colors[2] and logo3Image keep their earlier values.
		try {
			logoImage = loadImage("logo");
			fontImage = loadImage("soundAsk");
			int[] pixel = new int[1];
			bgImage = loadImage("bg");
			colors[0] = 0;
			logo2Image = loadImage("logo2");
			// Reads the single pixel at (2, 2) into pixel[0]; the mask drops its alpha byte.
			logo2Image.getRGB(pixel, 0, 1, 2, 2, 1, 1);
			colors[1] = pixel[0] & 0xffffff;
			logo3Image = loadImage("logo3");
			logo3Image.getRGB( pixel, 0, 1, 2, 2, 1, 1 );
			colors[2] = pixel[0] & 0xffffff;
		} catch (Exception ex) {
			System.out.println("load g+ image error.");
		}
	}

	private void prepare() {
	}

	//release memory
	public void releaseImages() {
		logoImage = null;
		fontImage = null;
		bgImage = null;
		stagePositions = null;
		waveOffsets = null;
		bounceOffsets = null;
		animationFrames = null;
		logo2Image = null;
		logo3Image = null;
		colors = null;
	}

	private void drawSplash(Graphics g) {
		// Resets the clip to the whole screen so the fill is not limited by a clip left from
		// earlier drawing.
		g.setClip(0, 0, screenWidth, screenHeight);
		// Black during the first phase, then the logo2 pixel color while the background image
		// shows, then the logo3 pixel color.
		g.setColor(isStartSplash ? colors[0] : (frameCounter < speed ? colors[1] : colors[2]));
		g.fillRect(0, 0, screenWidth, screenHeight);

		if (isStartSplash) {
			drawLogos(g);
			g.drawImage(fontImage, 120, 320, g.HCENTER | g.BOTTOM);

			// Either press ends the first phase; on the next paint drawIntro runs instead.
			if (Input.isPressed(32768)) {
				isRunning = true;
				isStartSplash = false;
				Input.setSoundVolume(100);
			} else if (Input.isPressed(65536)) {
				isRunning = true;
				isStartSplash = false;
				Input.setSoundVolume(0);
			}
		} else if (isRunning) {
			drawIntro(g);
		}
	}

	// logo positions depend on the screen height
	private void drawLogos(Graphics g) {
		int logopos = 0;
		int logopos2 = 0;

		// screenHeight is a final 320, so the switch always takes the 320 case: logos at y 83 and
		// 183.
		switch (screenHeight) {
			case 128:
				logopos = -5;
				logopos2 = 61;
				break;
			case 640:
				logopos = 175;
				logopos2 = 330;
				break;
			case 220:
			case 208:
			case 205:
			case 204:
				logopos = 20;
				logopos2 = 95;
				break;
			case 160:
			case 149:
				logopos = 10;
				logopos2 = 77;
				break;
			case 240:
				logopos = 15;
				logopos2 = 110;
				break;
			case 360:
				logopos = 102;
				logopos2 = 200;
				break;
			case 320:
			case 307:
				logopos = 83;
				logopos2 = 183;
				break;
			case 400:
				logopos = 100;
				logopos2 = 230;
				break;
		}

		// Images that failed to load are skipped here instead of being drawn.
		if (logoImage != null) {
			g.drawImage(logoImage, 120, logopos, g.HCENTER | g.TOP);
		}
		if (logo2Image != null) {
			g.drawImage(logo2Image, 120, logopos2, g.HCENTER | g.TOP);
		}
	}

	private void drawIntro(Graphics g) {
		if (frameCounter < speed) {
			g.drawImage(bgImage, 120, 160, g.HCENTER | g.VCENTER);
		} else {
			g.drawImage(logo3Image, 120, 160, g.HCENTER | g.VCENTER);

			// With speed 20 this happens on the 41st intro paint; isRunning false then stops
			// drawSplash from calling drawIntro again.
			if (frameCounter == speed << 1) {
				isRunning = false;
				finish();
			}
		}
		frameCounter++;
	}

	private void finishSplash() {
		// Loading starts from step 0 only when loadMode is nonzero.
		if (Input.loadMode != 0) {
			Input.loadStep = 0;
			Input.beginLoading();
		}

		else if (Input.loadMode != 0) {
			Input.loadStep = 0;
			Input.beginLoading();
		}
	}

	private void finish() {
		// Images are released before loading begins and before the state change.
		releaseImages();
		finishSplash();
		Input.changeState((byte) 4, (byte) 0);
	}
}
