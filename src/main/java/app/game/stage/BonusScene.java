package app.game.stage;

import app.game.Config;
import app.game.Hud;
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

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// BonusScene — stage 0. The camera scrolls up until it reaches the top
// of the map while items spawn in four columns above the player.
//
// Phase values
//   0 = start prompt and countdown,
//   1 = play,
//   2 = stage cleared outcome screen,
//   3 = game over.
public class BonusScene extends BaseScene {
	// Player step sizes for posX and posY.
	private int horizontalStep = 5;
	private int verticalStep = 5;
	// Column and row grid.
	private int columns = 4;
	private int rows = 4;
	/**
	 * With a 240-pixel screen, marginX = 20 and cellWidth = 200 / 4 = 50; with a 320-pixel height,
	 * cellHeight = 80.
	 */
	private int marginX = (screenWidth - 200) >> 1;
	private int cellWidth = (screenWidth - 2 * marginX) / columns;
	private int cellHeight = screenHeight / rows;
	// Start position and the posX limits, centred on the screen.
	private int startX = (screenWidth >> 1) - (cellWidth >> 1);
	/**
	 * Both limits lie 1.5 cells either side of the screen centre. For cellWidth 50 on a 240
	 * screen: startX = 95, leftLimit = 45, rightLimit = 195.
	 */
	private int leftLimit = (screenWidth >> 1) - 3 * (cellWidth >> 1);
	private int rightLimit = (screenWidth >> 1) + 3 * (cellWidth >> 1);
	private int spawnTimer = 0; // frames since the last spawn roll
	private PlayScene currentItem = null;
	final private int phaseIdle = 0;
	final private int phasePlay = 1;
	final private int phaseCleared = 2;
	final private int phaseGameOver = 3;
	private int phase = 0;
	private int countdownLevel = 3;
	private boolean countingDown = false;
	private boolean active = false;
	private Hud session;
	private boolean showHint = true;
	private int shotCount; // number of spawned items still around
	int frameCounter = 0;
	private int descendSpeed = 2; // camera scroll per frame
	private boolean reachedTop = false;
	private int targetX;
	private int targetY;
	/**
	 * -1 means no move yet. A press sets 0 right, 1 left, 2 up or 3 down, and the value is never
	 * set back to -1.
	 */
	private int pendingMove = -1;

	// Creates stage 0, sets up the hidden player at the bottom of the
	// screen, tries a first spawn and creates the HUD.
	public BonusScene() {
		stage = GameMap.createStage(0);

		// Position Player
		player = new Player2();
		player.attachSprite(GameRes.getMini01FirstAnim());
		player.setEnabled(false);
		player.setFireEnabled(false);
		player.setHitEnabled(false);
		player.setShootEnabled(false);
		player.setPressHeld(false);
		player.setBombEnabled(false);
		player.setHealEnabled(false);
		// The player starts on the bottom edge of the first camera view.
		player.setPosition(startX, (stage.getCameraY() + screenHeight));
		stage.setTarget(player);

		// This only advances spawnTimer to 1. rollSpawn() returns a column only after 91 calls, so
		// this call never places an item.
		spawnItem();
		session = new Hud();
	}

	public boolean isGameOver() {
		return true;
	}

	// Spawns an item in the column picked by rollSpawn(), higher above
	// the camera the further right the column is; 0 spawns nothing.
	private void spawnItem() {
		int index = rollSpawn();
		int mp = 20;
		switch (index) {
		case 1:
			currentItem = new PlayScene(this);
			// Column n sits at x = n * cellWidth, 20 * n pixels above the camera top. For example,
			// column 3 is at x = 150, 60 pixels up, with cellWidth 50.
			currentItem.setPosition(cellWidth, (stage.getCameraY() - mp));
			addComponent(currentItem);
			// Every spawn counts towards the limit of two checked in update();
			// decrementShotCount() frees a slot.
			shotCount++;
			break;
		case 2:
			currentItem = new PlayScene(this);
			currentItem.setPosition(2 * cellWidth, (stage.getCameraY() - mp * 2));
			addComponent(currentItem);
			shotCount++;
			break;
		case 3:
			currentItem = new PlayScene(this);
			currentItem.setPosition(3 * cellWidth, (stage.getCameraY() - mp * 3));
			addComponent(currentItem);
			shotCount++;
			break;
		case 4:
			currentItem = new PlayScene(this);
			currentItem.setPosition(4 * cellWidth, (stage.getCameraY() - mp * 4));
			addComponent(currentItem);
			shotCount++;
			break;
		}
	}

	// Per-frame driver: phase, input and camera first; the player, stage
	// and items only while active.
	public void update() {
		updatePhase();
		handleMovementInput();
		// Input and the camera run in every phase. The climb needs play to be active, and settling
		// runs only on the outcome screens after the top is reached.
		if ((!reachedTop) && (active)) {
			descend();
		} else {
			if ((reachedTop) && (!active))
				settleAtBase();
		}
		if (!active)
			return;
		player.update();
		stage.spawnPending();
		for (int i = 0; i < components.size(); i++) {
			((Sprite) components.elementAt(i)).update();
		}
		// New items only while the camera is below 150 and fewer than two are around.
		if (stage.getCameraY() > 150) {
			// rollSpawn() is called only here, so its timer advances only in frames that pass both
			// checks.
			if (shotCount < 2)
				spawnItem();
		}
		applyPendingMove();
		session.update();
	}

	// Paints one frame in layer order: background, stage back, player, stage front, items, HUD.
	public void render(Graphics g) {
		drawBackground(g);
		stage.paintBack(g);
		player.render(g);
		stage.paintFront(g);
		for (int i = 0; i < components.size(); i++) {
			((Sprite) components.elementAt(i)).paint(g);
		}
		drawHud(g);
		session.paint(g);
	}

	// Tiles the background image across the top of the screen.
	public void drawBackground(Graphics g) {
		Image tile = GameRes.getLevel02Image(0);
		for (int x = 0; x < screenWidth; x += tile.getWidth())
			g.drawImage(tile, x, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x2894ff);
	}

	// Phase 0 runs the countdown after the start key and moves to phase 1;
	// phase 1 keeps the player active until the top is reached (phase 2)
	// or no lives are left (phase 3); phases 2 and 3 deactivate the player.
	private void updatePhase() {
		switch (phase) {
		case phaseIdle:
			if (countingDown)
				frameCounter++;
			// drawHud() lowers countdownLevel, so the countdown depends on render running each
			// frame. Frames 1-20 show cell 3, 21-40 cell 2 and 41-60 cell 1; frame 61 sets 0 and
			// starts play.
			if (frameCounter > (15 * 4)) {
				countingDown = false;
				countdownLevel = 0;
				frameCounter = 0;
			}
			if (countdownLevel == 0)
				phase = phasePlay;
			break;
		case phasePlay:
			active = true;
			// The phase changes here, but active stays true until the next frame's updatePhase().
			if(reachedTop) phase = phaseCleared;
			// This is checked after reachedTop, so losing the last life on the frame the top is
			// reached still ends in game over.
			if(session.lives < 1) phase = phaseGameOver;
			break;
		case phaseCleared:
			active = false;
			break;
		case phaseGameOver:
			active = false;
			break;
		}
	}

	// Scrolls the camera up by descendSpeed and carries the player along;
	// reaching camera position 0 ends the climb.
	private void descend() {
		int scrollX = stage.getCameraX();
		int scrollY = stage.getCameraY() - descendSpeed;
		stage.moveCamera(scrollX, scrollY);
		// Only an exact 0 sets reachedTop.
		if (stage.getCameraY() == 0)
			reachedTop = true;
		// The player moves with the camera, so his screen position holds during the climb.
		player.y -= descendSpeed;
	}
	
	// Draws the start prompt and countdown, the stage-cleared screen with
	// the score, or the game-over screen, depending on the phase.
	public void drawHud(Graphics g) {
		switch (phase) {
		case phaseIdle: // Start Countdown
			g.drawImage(GameRes.getPlayImage(26), Input.centerX - (GameRes.getPlayImage(26).getWidth() / 2),
					Input.centerY + (GameRes.getPlayImage(26).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(GameRes.getPlayImage(27), Input.centerX - (GameRes.getPlayImage(27).getWidth() / 2),
					Input.centerY + 20, Graphics.BOTTOM | Graphics.LEFT);
			if (showHint)
				CutsceneScreen.drawWrappedText(TextDialog.readString(8, 15), Input.centerX - 45,
						Input.centerY + 40, 200, 100, 0, g, 0xff0000);
			// countdownLevel picks a cell of icons[3], a strip cut into 11 equal-width cells. The
			// first 20 frames keep the initial value of 3.
			if (frameCounter > (10 * 4)) {
				countdownLevel = 1;
				ImageEffects.drawClippedImage(g, Hud.icons[3], Input.centerX, Input.centerY + 40,
						((Hud.iconWidth / 11) * countdownLevel), 0, Hud.iconWidth / 11, Hud.iconHeight, 0);
			} else if (frameCounter > (5 * 4)) {
				countdownLevel = 2;
				ImageEffects.drawClippedImage(g, Hud.icons[3], Input.centerX, Input.centerY + 40,
						((Hud.iconWidth / 11) * countdownLevel), 0, Hud.iconWidth / 11, Hud.iconHeight, 0);
			} else if (frameCounter > 0)
				ImageEffects.drawClippedImage(g, Hud.icons[3], Input.centerX, Input.centerY + 40,
						((Hud.iconWidth / 11) * countdownLevel), 0, Hud.iconWidth / 11, Hud.iconHeight, 0);
			break;
		case phaseCleared: // Stage cleared
			g.drawImage(GameRes.getPlayImage(26), Input.centerX - (GameRes.getPlayImage(26).getWidth() / 2),
					Input.centerY + (GameRes.getPlayImage(26).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(GameRes.getPlayImage(20), Input.centerX - (GameRes.getPlayImage(20).getWidth() / 2),
					Input.centerY + (GameRes.getPlayImage(20).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(GameRes.getPlayImage(25), Input.centerX + 30, 215, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(Hud.icons[0], 51, 203, Graphics.TOP | Graphics.LEFT);
			g.drawImage(Hud.icons[2], 51, 195, Graphics.TOP | Graphics.LEFT);
			// These are fixed pixel positions, unlike the centred images above. Cell 10 of the
			// strip is drawn before the score.
			ImageEffects.drawClippedImage(g, Hud.icons[3], 51 + 20, 195 + 3, ((Hud.iconWidth / 11) * 10), 0, Hud.iconWidth / 11, Hud.iconHeight, 0);
			int sp = 51 + 37;
			// Score, with a leading zero below 10
			if (Hud.score <= 9) {
				ImageEffects.drawClippedImage(g, Hud.icons[3], sp, 195 + 3, 0, 0, Hud.iconWidth / 11, Hud.iconHeight, 0);
				// The score moves one 10-pixel slot right after the padding zero. For example,
				// score 7 draws 0 at x = 88 and 7 at x = 98.
				sp = sp + 10;
			}
			ImageEffects.drawNumber(g, Hud.icons[3], sp, 195 + 3, Hud.iconWidth / 11, Hud.score);
			break;
		case phaseGameOver: // Game Over
			g.drawImage(GameRes.getPlayImage(26), Input.centerX - (GameRes.getPlayImage(26).getWidth() / 2),
					Input.centerY + (GameRes.getPlayImage(26).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(GameRes.getPlayImage(21), Input.centerX - (GameRes.getPlayImage(21).getWidth() / 2),
					Input.centerY + (GameRes.getPlayImage(21).getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
			// Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, so this image ends at centerX - 30
			// while image 24 starts at centerX + 30.
			g.drawImage(GameRes.getPlayImage(23), Input.centerX - 30, 215, 40);
			g.drawImage(GameRes.getPlayImage(24), Input.centerX + 30, 215, Graphics.BOTTOM | Graphics.LEFT);
			break;
		}

	}

	// Every 90 frames returns a random column from 1 to 4; otherwise 0.
	private int rollSpawn() {
		int rolled = 0;
		spawnTimer++;
		// The test is strictly above 90, so a column comes every 91 calls; all other calls return
		// 0.
		if (spawnTimer > 90) {
			rolled = Input.randomInt(1, 4);
			spawnTimer = 0;
		}
		return rolled;
	}

	// While playing, a held direction key moves the player one step within
	// its limits; a new press also sets a target one cell away that
	// applyPendingMove() walks towards. Otherwise the phase input is handled.
	private void handleMovementInput() {
		if ((!reachedTop) && (active)) {
			if ((Input.isHeld(16)) || (Input.isHeld(4096))) {
				// Returning at a limit also skips the press check below, so a press there sets no
				// target.
				if (player.x <= leftLimit)
					return;
				player.x -= horizontalStep;
			} else if ((Input.isHeld(64)) || (Input.isHeld(8192))) {
				if (player.x >= rightLimit)
					return;
				player.x += horizontalStep;
			} else if ((Input.isHeld(256)) || (Input.isHeld(2048))) {
				// posY stays between cameraY + halfHeight and the bottom edge, cameraY +
				// screenHeight.
				if (player.y >= (stage.getCameraY() + screenHeight))
					return;
				player.y += verticalStep;
				if (player.y > (stage.getCameraY() + screenHeight))
					player.y = (stage.getCameraY() + screenHeight);
			} else if ((Input.isHeld(4)) || (Input.isHeld(1024))) {
				if (player.y <= (stage.getCameraY() + player.getHalfHeight()))
					return;
				player.y -= verticalStep;
				if (player.y < (stage.getCameraY() + player.getHalfHeight()))
					player.y = (stage.getCameraY() + player.getHalfHeight());
			}
			if ((Input.isPressed(16)) || (Input.isPressed(4096))) {
				// Targets are measured from the position after this frame's held step.
				targetX = player.x - cellWidth;
				pendingMove = 1;
			} else if ((Input.isPressed(64)) || (Input.isPressed(8192))) {
				targetX = player.x + cellWidth;
				pendingMove = 0;
			} else if ((Input.isPressed(256)) || (Input.isPressed(2048))) {
				targetY = player.y + cellHeight;
				pendingMove = 3;
			} else if ((Input.isPressed(4)) || (Input.isPressed(1024))) {
				targetY = player.y - cellHeight;
				pendingMove = 2;
			}
		} else {
			handlePhaseInput();
		}
	}

	// Phase keys: the start key begins the countdown; on the outcome
	// screens the player continues to the next stage (setting flag 6),
	// and after a game over may restart this scene instead.
	private void handlePhaseInput() {
		switch (phase) {
		case phaseIdle: // Start Level
			if (Input.isPressed(32)) {
				showHint = false;
				countingDown = true;
			}
			break;
		case phaseCleared: // Finished Level
			if (Input.isPressed(65536)) {
				session.drawScore(player);
				// The score is stored for this world, then reset for the next stage.
				Hud.world6Value = Hud.score; Hud.score = 0;
				SceneManager.pendingAction = 1;
				StageMap.stage++;
				Config.stageCleared[6] = 1;
				if(Hud.visible) { Hud.visible = false; }
				Input.changeState((byte) 10, (byte) 0);
			}
			break;
		case phaseGameOver: // Lost Game
			// Unlike the cleared path, game over stores no score and leaves Hud.visible unchanged.
			if (Input.isPressed(65536)) {
				Hud.score = 0;
				SceneManager.pendingAction = 1;
				StageMap.stage++;
				Config.stageCleared[6] = 1;
				Input.changeState((byte) 10, (byte) 0);
			} else if (Input.isPressed(32768)) { 
				// Restart Game with current score 0
				if (SceneManager.menu != null) SceneManager.menu = null;
				Hud.score = 0;
				// The fresh scene starts again at phase 0 with a new Hud. Hud.score is reset
				// before it is built.
				SceneManager.menu = new BonusScene();
			}
			break;
		}
	}
	
	// Walks the player one step per frame towards the target set in
	// handleMovementInput(), staying within the same limits.
	private void applyPendingMove() {
		switch (pendingMove) {
		case 0:
			if ((player.x < targetX) && (player.x < rightLimit))
				player.x += horizontalStep;
			break;
		case 1:
			if ((player.x > targetX) && (player.x > leftLimit))
				player.x -= horizontalStep;
			break;
		case 2:
			if ((player.y > targetY) && (player.y > (stage.getCameraY() + player.getHalfHeight())))
				player.y -= verticalStep;
			break;
		case 3:
			if ((player.y < targetY) && (player.y < (stage.getCameraY() + screenHeight)))
				player.y += verticalStep;
			break;
		}

	}

	// After the top is reached, moves the player back until he is within
	// two half-heights of the camera, then puts him above it.
	private void settleAtBase() {                                                    
		// With halfHeight 10 and the camera at 0, the player climbs 5 per frame to y <= 20 and is
		// then put at y = -10, above the camera.
		if (player.y > (stage.getCameraY() + 2 * player.getHalfHeight()))
			player.y -= verticalStep;
		if (player.y <= (stage.getCameraY() + 2 * player.getHalfHeight()))
			player.y = stage.getCameraY() - player.getHalfHeight();
	}

	// Called when the player is hit: unless the player is already
	// recovering, costs a life and pushes him back by one step, at most
	// to the bottom of the screen.
	public void findSpriteByHit(Sprite hit) {
		// While the player is waiting, further hits cost nothing.
		if(player.isWaiting()) return;
		player.startWaiting();
		player.setWaitLimit(30);
		session.loseLife();
		// The push goes down one step and is clamped to the bottom edge, cameraY + screenHeight.
		if (player.y < (stage.getCameraY() + screenHeight-verticalStep))
			player.y += verticalStep;
		else
			player.y = stage.getCameraY() + screenHeight;

	}

	// Lowers the item count of the scene; returns the count before the change.
	static int decrementShotCount(BonusScene scene) {
		// This is a post-decrement, so it returns the old count. For example, 2 returns 2 and
		// leaves 1, which lets update() spawn again.
		return scene.shotCount--;
	}
}
