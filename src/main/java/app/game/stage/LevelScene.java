package app.game.stage;

import app.game.Config;
import app.game.Hud;
import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.screen.CutsceneScreen;
import app.screen.StageMap;
import app.sprite.GameMap;
import app.sprite3.Sprite;
import com.landerex.ImageEffects;
import com.landerex.TextDialog;
import com.bravotix.SceneManager;
import com.game.core.Input;
import game.entity.Sentinel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// LevelScene — the camera scrolls down through stage 1 while the player
// dodges the sentinels. Once the end of the map is reached, the parallax
// layers slide in and the sentinels are removed.
//
// Phase values
//   phaseIdle     (0) — start prompt and countdown, drawn by drawHud().
//   phasePlay     (1) — play: the camera descends and the player can move.
//   phaseCleared  (2) — stage cleared, outcome screen drawn by drawHud().
//   phaseGameOver (3) — no lives left, outcome screen drawn by drawHud().
public class LevelScene extends BaseScene {
	// The four sentinels; one of them is active at a time.
	private Sentinel[] segments = new Sentinel[4];

	/**
	 * This is the camera scroll per frame and also the step of a held direction key.
	 */
	private int scrollSpeed = 3;
	/**
	 * This is the pending-move distance, 60 pixels on a 240 screen.
	 */
	private int moveStep = screenWidth / 4;
	private int activeSegment = 0; // currently active sentinel
	private int targetY = 0;
	private int targetX = 0;
	// Pending move: 0/1 = posY up/down, 2/3 = posX left/right
	private byte moveDirection = 0;
	private byte moveAmount = 5; // per-frame step of a pending move

	private boolean showHint = true;

	// Parallax layer imagery
	private Image[] layerImages = new Image[3];
	private int layerHeight; // a third of the first layer's height
	/**
	 * It starts at the bottom edge; once descending, scrollLayers() raises it one pixel per frame.
	 */
	private int layerY = screenHeight;
	private int[] layerOffsets = new int[3];
	// Speed at which each background layer scrolls
	private int[] layerSpeeds = { 2, 3, 5 };

	// level-transition state
	private boolean descending = false;
	private boolean finished = false;
	final private int phaseIdle = 0;
	final private int phasePlay = 1;
	private final int phaseCleared = 2;
	final private int phaseGameOver = 3;
	private int phase = 0;
	private int countdownStep = 3;
	private boolean countingDown = false;
	private boolean active = false;
	/**
	 * The field is static, so each new LevelScene replaces it.
	 */
	public static Hud session = null;
	int frameCounter = 0;

	// Builds the scene: creates stage 1, sets up the hidden player,
	// lays out the four sentinels and loads the parallax layers.
	public LevelScene() {
		stage = GameMap.createStage(1);

		// Initialize player
		player = new Player2();
		player.attachSprite(GameRes.getMini02FirstAnim());
		player.setEnabled(false);
		player.setFireEnabled(false);
		player.setHitEnabled(false);
		player.setShootEnabled(false);
		player.setPressHeld(false);
		player.setBombEnabled(false);
		player.setHealEnabled(false);
		// The player starts at the horizontal centre, half a height below the top edge.
		player.setPosition((screenWidth / 2), player.getHalfHeight());
		stage.setTarget(player);

		layoutSegments();
		loadImages();
		session = new Hud();
	}

	// Places the four sentinels in a row with equal gaps between them,
	// just below the screen.
	private void layoutSegments() {
		int anchorY = 0, offsetX = 0;
		for (int i = 0; i < segments.length; i++) {
			segments[i] = new Sentinel();
			int sw = segments[i].getWidth();
			// This gives centres with five equal gaps across a fixed width of 240. For sw = 40 the
			// gap is 16 and the x values are 36, 92, 148 and 204.
			offsetX = sw / 2 + sw * i + (240 - sw * 4) / 5 * (i + 1);
			// updateSegments() overwrites this y every frame.
			anchorY = 320 + (segments[i].holder.items[0].getWidth() / 2);
			segments[i].setPosition(offsetX, anchorY);
		}
	}

	// Draws the level in layer order:
	// background -> stage back -> player -> stage front -> parallax layers -> sprites -> components -> HUD.
	public void render(Graphics g) {
		drawBackground(g);
		stage.paintBack(g);
		player.render(g);
		stage.paintFront(g);
		// The layers paint over the stage front but under sprites and components.
		if (descending)
			drawLayers(g);
		for (int i = 0; i < sprites.size(); i++) {
			Player p = (Player) sprites.elementAt(i);
			p.render(g);
		}
		for (int i = 0; i < components.size(); i++) {
			Sprite c = (Sprite) components.elementAt(i);
			c.paint(g);
		}
		drawHud(g);
		session.paint(g);
	}

	// Tiles the background image across the top of the screen.
	public void drawBackground(Graphics g) {
		Image img = GameRes.getMini02Image(0);
		for (int nx = 0; nx < screenWidth; nx += img.getWidth()) {
			g.drawImage(img, nx, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	// Loads the three parallax layer images.
	private void loadImages() {
		for (int i = 0; i < layerImages.length; i++)
			layerImages[i] = GameRes.getMini02Image(i + 1);
		layerHeight = layerImages[0].getHeight() / 3;
	}

	private void scrollLayers() {
		// Each layer moves left at its own speed and wraps back by its width;
		// once descending, the layers rise until fully on screen.
		for (int i = 0; i < layerOffsets.length; i++) {
			// Offsets advance every frame, even before the layers are drawn.
			layerOffsets[i] -= layerSpeeds[i];
			// Wrapping by one width keeps the offset within [-width, 0], so the first tile always
			// covers x = 0. For example, with width 100 and speed 5, -100 goes to -105 and then
			// -5.
			if (layerOffsets[i] < -layerImages[i].getWidth())
				layerOffsets[i] += layerImages[i].getWidth();
		}
		if (descending) {
			// Rising stops once layer 0 is fully visible, at layerY = screenHeight minus its
			// height.
			if (layerY > (screenHeight - layerImages[0].getHeight()))
				layerY--;
		}
	}

	// Tiles each parallax layer horizontally, stacking them vertically.
	private void drawLayers(Graphics g) {
		for (int i = 0; i < layerImages.length; i++) {
			for (int x = layerOffsets[i]; x < screenWidth; x += layerImages[i].getWidth())
				g.drawImage(layerImages[i], x, layerY + (i * layerHeight), Graphics.TOP | Graphics.LEFT);
		}
	}

	// Per-frame driver. Sentinels and layers update in every phase; the
	// player, stage and sprites only while active.
	public void update() {
		updatePhase();
		handleInput();
		// Scroll the camera while the stage is still being traversed.
		if (!finished && active) {
			descend();
		}
		// After the end is reached, keep moving the player on.
		else if (finished && !active)
			advancePlayer();
		// Sentinels and layers update in every phase, before the active check.
		updateSegments();
		scrollLayers();
		if (!active)
			return;
		player.update();
		stage.spawnPending();
		for (int i = 0; i < sprites.size(); i++) {
			Player p = (Player) sprites.elementAt(i);
			p.update();
		}
		for (int i = 0; i < components.size(); i++) {
			Sprite c = (Sprite) components.elementAt(i);
			c.update();
		}
		applyPendingMove();
		session.update();
	}

	// When the active sentinel is done, a random one takes its place.
	private void updateSegments() {
		if (segments[activeSegment].isIdle()) {
			removeComponent(segments[activeSegment]);
			// The result indexes segments, so it must be 0 to 3. The same sentinel may be picked
			// again.
			activeSegment = Input.random(4);
			addComponent(segments[activeSegment]);
			segments[activeSegment].startGuard();
		}
		// Keep every sentinel just below the visible area.
		for (int i = 0; i < segments.length; i++) {
			// Sentinels follow the camera 21 pixels below the screen bottom. moveDown() uses the
			// active one as the player's lower bound.
			segments[i].y = stage.getCameraY() + (screenHeight + 21);
		}
	}

	// Scrolls the camera down and carries the player along; at the end of
	// the map the parallax layers start and the sentinels are removed.
	private void descend() {
		int scrollX = stage.getCameraX();
		int scrollY = stage.getCameraY() + scrollSpeed;
		stage.moveCamera(scrollX, scrollY);
		// The camera moves first. On the frame it reaches mapHeight - screenHeight, the player is
		// not carried and the run ends.
		if (stage.getCameraY() < (stage.getMapHeight() - screenHeight)) {
			player.y += scrollSpeed;
		} else {
			descending = true;
			resetSegments();
			finished = true;
		}
	}

	// Moves the player on while the camera is less than one player height
	// past the last screen of the map.
	private void advancePlayer() {
		if ((stage.getCameraY() < (stage.getMapHeight() - screenHeight) + player.getHeight()))
			player.y += scrollSpeed;
	}

	// --- Input dispatch ---
	// While playing, held direction keys move the player by scrollSpeed;
	// a new press also sets a target one moveStep away that
	// applyPendingMove() walks towards. Otherwise the phase input is handled.
	private void handleInput() {
		// Once finished, movement keys are ignored, even though active stays true until the next
		// updatePhase().
		if ((finished) || (!active)) {
			handlePhaseInput();
			return;
		}
		// Each mask is the sum of a key pair that BonusScene tests one by one: 1028 = 4 + 1024,
		// 2304 = 256 + 2048, 4112 = 16 + 4096, 8256 = 64 + 8192.
		if (Input.isHeld(1028)) {
			moveUp();
		} else if (Input.isHeld(2304)) {
			moveDown();
		} else if (Input.isHeld(4112)) {
			moveLeft();
		} else if (Input.isHeld(8256)) {
			moveRight();
		}
		// Targets are measured from the position after this frame's held step.
		if (Input.isPressed(1028)) {
			targetY = player.y - moveStep;
			moveDirection = 0;
		} else if (Input.isPressed(2304)) {
			targetY = player.y + moveStep;
			moveDirection = 1;
		} else if (Input.isPressed(4112)) {
			targetX = player.x - moveStep;
			moveDirection = 2;
		} else if (Input.isPressed(8256)) {
			targetX = player.x + moveStep;
			moveDirection = 3;
		}
	}

	// Single steps, each clamped to its bound.
	private void moveUp() {
		player.y -= scrollSpeed;
		if (player.y <= stage.getCameraY() + player.getHalfHeight())
			player.y = stage.getCameraY()+ player.getHalfHeight();
	}
	private void moveDown() {
		player.y += scrollSpeed;
		// The lower bound is the active sentinel's y minus the player height. A height of 30 puts
		// it 9 pixels above the screen bottom.
		if (player.y >= (segments[activeSegment].y - player.getHeight()))
			player.y = (segments[activeSegment].y - player.getHeight());
	}
	private void moveLeft() {
		player.x -= scrollSpeed;
		if (player.x < (player.getWidth() / 2))
			player.x = (player.getWidth() / 2);
	}
	private void moveRight() {
		player.x += scrollSpeed;
		// The right bound is 7 pixels short of the map width; the left bound is half the player's
		// width.
		if (player.x >= (stage.getMapWidth() - 7))
			player.x = (stage.getMapWidth() - 7);
	}

	// Walks the player towards the target set in handleInput() by
	// moveAmount per frame, clamped like the single steps.
	private void applyPendingMove() {
		switch (moveDirection) {
		case 0:
			// Each case steps while the target is not yet passed, so the player can end up to
			// moveAmount beyond it.
			if (player.y >= targetY) {
				player.y -= moveAmount;
				if (player.y <= stage.getCameraY() + player.getHalfHeight())
					player.y = stage.getCameraY() + player.getHalfHeight();
			}
			break;
		case 1:
			if (player.y <= targetY) {
				player.y += moveAmount;
				if (player.y >= (segments[activeSegment].y - player.getHeight()))
					player.y = (segments[activeSegment].y - player.getHeight());
			}
			break;
		case 2:
			if (player.x >= targetX) {
				player.x -= moveAmount;
				if (player.x < (player.getWidth() / 2))
					player.x = (player.getWidth() / 2);
			}
			break;
		case 3:
			if (player.x <= targetX) {
				player.x += moveAmount;
				if (player.x > (stage.getMapWidth() - 7))
					player.x = (stage.getMapWidth() - 7);
			}
			break;
		}
	}

	// Removes every sentinel once the end of the map is reached.
	private void resetSegments() {
		for (int i = 0; i < 4; i++)
			segments[i].remove();
	}

	public boolean isGameOver() {
		return true;
	}

	// Phase state machine.
	// phaseIdle: after the start key, frameCounter runs; past 60 frames the
	//   countdown ends and play begins.
	// phasePlay: the player is active until the stage is cleared
	//   (phaseCleared) or no lives are left (phaseGameOver).
	// phaseCleared / phaseGameOver: the player is inactive.
	private void updatePhase() {
		switch (phase) {
		case phaseIdle:
			if (countingDown)
				frameCounter++;
			// The countdown lasts 60 frames after the start key. drawHud() lowers countdownStep to
			// 2 after frame 20 and to 1 after frame 40.
			if (frameCounter > (15 * 4)) {
				countingDown = false;
				countdownStep = 0;
				frameCounter = 0;
			}
			if (countdownStep == 0) {
				phase = phasePlay;
			}
			break;
		case phasePlay:
			active = true;
			if (finished) { phase = phaseCleared; }
			// This is checked after finished, so game over wins if both happen in the same frame.
			if(session.lives < 1) { phase = phaseGameOver; }
			break;
		case phaseCleared:
			active = false;
			break;
		case phaseGameOver:
			active = false;
			break;
		}
	}

	// Draws the start prompt and countdown, the stage-cleared screen with
	// the score, or the game-over screen, depending on the phase.
	public void drawHud(Graphics g) {
		switch (phase) {
		case phaseIdle: // Countdown
			g.drawImage(GameRes.getPlayImage(26), Input.centerX - (GameRes.getPlayImage(26).getWidth() / 2), Input.centerY + (GameRes.getPlayImage(26).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(GameRes.getPlayImage(28), Input.centerX - (GameRes.getPlayImage(28).getWidth() / 2), Input.centerY + 20, Graphics.BOTTOM | Graphics.LEFT);
			if (showHint)
				CutsceneScreen.drawWrappedText(TextDialog.readString(8, 15), Input.centerX - 45, Input.centerY + 40, 200, 100, 0, g, 0xff0000);
			// countdownStep picks one of 11 equal-width cells in icons[3].
			if (frameCounter > (10 * 4)) {
				countdownStep = 1;
				ImageEffects.drawClippedImage(g, Hud.icons[3], Input.centerX, Input.centerY + 40, ((Hud.iconWidth / 11) * countdownStep), 0, Hud.iconWidth / 11, Hud.iconHeight,
						0);
			} else if (frameCounter > (5 * 4)) {
				countdownStep = 2;
				ImageEffects.drawClippedImage(g, Hud.icons[3], Input.centerX, Input.centerY + 40, ((Hud.iconWidth / 11) * countdownStep), 0, Hud.iconWidth / 11, Hud.iconHeight,
						0);
			} else if (frameCounter > 0)
				ImageEffects.drawClippedImage(g, Hud.icons[3], Input.centerX, Input.centerY + 40, ((Hud.iconWidth / 11) * countdownStep), 0, Hud.iconWidth / 11, Hud.iconHeight,
						0);
			break;
		case phaseCleared: // Stage cleared
			g.drawImage(GameRes.getPlayImage(26), Input.centerX - (GameRes.getPlayImage(26).getWidth() / 2), Input.centerY + (GameRes.getPlayImage(26).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(GameRes.getPlayImage(20), Input.centerX - (GameRes.getPlayImage(20).getWidth() / 2), Input.centerY + (GameRes.getPlayImage(20).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(GameRes.getPlayImage(25), Input.centerX + 30, 215, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(Hud.icons[0], 51, 203, Graphics.TOP | Graphics.LEFT);
			g.drawImage(Hud.icons[2], 51, 195, Graphics.TOP | Graphics.LEFT);
			ImageEffects.drawClippedImage(g, Hud.icons[3], 51 + 20, 195 + 3, ((Hud.iconWidth / 11) * 10), 0, Hud.iconWidth / 11, Hud.iconHeight, 0);
			int sp = 51 + 37;
			// Score, with a leading zero below 10
			if (Hud.score <= 9) {
				ImageEffects.drawClippedImage(g, Hud.icons[3], sp, 195 + 3, 0, 0, Hud.iconWidth / 11, Hud.iconHeight, 0);
				sp = sp + 10;
			}
			ImageEffects.drawNumber(g, Hud.icons[3], sp, 195 + 3, Hud.iconWidth / 11, Hud.score);
			break;
		case phaseGameOver: // Game Over
			g.drawImage(GameRes.getPlayImage(26), Input.centerX - (GameRes.getPlayImage(26).getWidth() / 2), Input.centerY + (GameRes.getPlayImage(26).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(GameRes.getPlayImage(21), Input.centerX - (GameRes.getPlayImage(21).getWidth() / 2), Input.centerY + (GameRes.getPlayImage(21).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			// Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, which mirrors image 24 about the
			// centre.
			g.drawImage(GameRes.getPlayImage(23), Input.centerX - 30, 215, 40);
			g.drawImage(GameRes.getPlayImage(24), Input.centerX + 30, 215, Graphics.BOTTOM | Graphics.LEFT);
			break;
		}
	}

	// Phase keys: the start key begins the countdown; on the outcome
	// screens the player continues to the next stage (setting flag 13),
	// and after a game over may restart this scene instead.
	private void handlePhaseInput() {
		switch (phase) {
		case phaseIdle: // Countdown
			if (Input.isPressed(32)) {
				showHint = false;
				countingDown = true;
			}
			break;
		case phaseCleared: // game play finish, success!
			if (Input.isPressed(65536)) {
				session.drawScore(player);
				// The score is stored for this world and reset before the next stage.
				Hud.world13Value = Hud.score; Hud.score = 0;
				SceneManager.pendingAction = 2; StageMap.stage++;
				Config.stageCleared[13] = 1;
				if(Hud.visible) { Hud.visible = false; }
				Input.changeState((byte) 10, (byte) 0);
			}
			break;
		case phaseGameOver: // game play over, don't want to replay
			// Unlike the cleared path, this stores no score and leaves Hud.visible unchanged.
			if (Input.isPressed(65536)) {
				Hud.score = 0;
				SceneManager.pendingAction = 2; StageMap.stage++;
				Config.stageCleared[13] = 1;
				Input.changeState((byte) 10, (byte) 0);
			} else if (Input.isPressed(32768)) { // game play over, want to replay
				if (SceneManager.menu != null) SceneManager.menu = null;
				Hud.score = 0;
				// The new scene also replaces the static session with a new Hud.
				SceneManager.menu = new LevelScene();
			}
			break;
		}
		
	}
}
