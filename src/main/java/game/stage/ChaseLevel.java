/*
 * Drives a boss that walks across the screen, summons two DelayedEnemy helpers, then drops back
 * down. update picks a branch: exit when all lives are filled, a recovery step while dying, or the
 * normal mode step. Mode 1 walks past one screen edge, turns and walks back, pausing once on each
 * pass; hits are only counted in this mode. Filling the third life moves recovery into mode 2,
 * which plays a summon animation and spawns the helpers. When both helpers are dead, mode 3 drops
 * the boss from above its home point to y 415 and walking resumes.
 */
package game.stage;

import app.sprite2.Sprite;
import app.game.stage.BaseScene;
import app.game.stage.StageScreen;
import app.res.GameRes;
import com.bravotix.SceneManager;
import app.game.Config;
import game.enemy.DelayedEnemy;

public class ChaseLevel extends LifeBar {
	private byte mode;
	private byte speed = 1;
	private int moveSpeed = 2;
	private DelayedEnemy[] sprites = new DelayedEnemy[2];
	private boolean turning = false;
	private int waitFrames;
	private boolean waiting = false;
	private int waitCounter;
	private int homeX;
	private int homeY;

	public ChaseLevel() {
		// The sprite has to be attached before stand and setMode(1), because both change its
		// current animation.
		attachSprite(GameRes.getHuwangBossAnim());

		stand();

		Config.unlocked[0] = 1;

		setMode((byte) 1);

		canMove = false;

		setMaxLives(6);
	}

	public void update() {
		if (isFull()) {
			// Once all six lives are filled the boss falls. It is removed and the stage-clear
			// dialog opens only when it is a full height below the bottom of the screen.
			fallAway();
			super.update();
			if (y > SceneManager.menu.stage.getCameraY()
					+ getHeight() + StageScreen.screenHeight) {
				removeFromList();
				SceneManager.menu.player.showStageClearDialog();
			}
			return;
		}
		if (isDying()) {
			if (show())
				recover();
			else
				onTouchGround();
			super.update();
			return;
		}
		if (tryAttach())
			return;
		super.update();
		updateMode();
	}

	public void recoverFromHit() {
		super.recoverFromHit();
		// The boss snaps back to walking only after it has fallen more than 40 pixels below home,
		// so a hit early in the drop does not cut the descent short.
		if (mode == 3 && y > homeY + 40) {
			setMode((byte) 1);
			velY = 0;
		}
	}

	public void faceTarget(int amount) {
		if (mode != 1)
			return;
		if (isDying())
			return;
		// A hit counts only while the whole current frame lies inside the screen, between left 0
		// and right screenWidth. A faster speed of 3 then carries the boss off-screen until the
		// next turn resets it to 2.
		if (sprite.getCurrent().getLeft() >= 0
				&& sprite.getCurrent().getRight() <= BaseScene.screenWidth) {
			setState((byte) 10);
			moveSpeed = 3;
			addHit();
		}
	}

	public void recover() {
		// The third filled life triggers the summon mode instead of the normal recovery pose.
		if (filled == 3) {
			setMode((byte) 2);
			return;
		}

		if (isFull()) {
			setState((byte) 9);
			return;
		}

		state = 2;
		sprite.setCurrent(3);
		sprite.getCurrent().setLooping(true);
		applyAnimation();
		waiting = false;
		turning = true;
	}

	public void clampToBounds() {
		// Mode 3 skips edge clamping so the boss can come down from above the visible area.
		if (mode == 3)
			return;
		super.clampToBounds();
	}

	private void updateMode() {
		switch (mode) {
		case 1:
			updateWalk();
			return;
		case 2:
			// Animation 5 is the summon. When it finishes, lift is set to the world x of screen
			// centre, and createSprites uses that value to choose spawn lanes.
			if (sprite.current == 5) {
				if (sprite.getCurrent().isFinished()) {
					sprite.setCurrent(0);
					SceneManager.menu.player.lift = SceneManager.menu.stage
							.getCameraX()
							+ BaseScene.centerX;
					createSprites();
				}
				return;
			}
			if (allSpritesIdle()) {
				setMode((byte) 3);
				// Once both helpers are dead, the boss restarts 10 pixels above home and mode 3
				// carries it down.
				setPosition(homeX, homeY - 10);
				releaseSprites();
			} else
				updateSprites();
			return;
		case 3:
			y += speed;
			// Fall speed grows by one per tick up to 6, adding 1, 2, 3, 4, 5, 6, 6 and so on to y.
			if (speed < 6)
				speed++;
			if (y >= 415) {
				y = 415;
				setMode((byte) 1);
			}
		}
	}

	private void updateWalk() {
		if (waiting) {
			tickWait();
			return;
		}
		switch (facing) {
		case 1:
			// On its first approach within 50 pixels past the right edge, the boss pauses for 25
			// frames. turning then blocks another pause until the boss is a full width past the
			// left edge. There it is placed half a width off-screen and turned around.
			if (!turning && x < SceneManager.menu.stage.getCameraX()
					+ BaseScene.screenWidth + 50) {
				startWait(25);
				turning = true;
				return;
			}
			if (x <= SceneManager.menu.stage.getCameraX() - getWidth()) {
				x = SceneManager.menu.stage.getCameraX() - getHalfWidth();
				setFacing((byte) 2);
				sprite.setCurrent(1);
				sprite.getCurrent().setLooping(true);
				applyAnimation();
				turning = false;
				moveSpeed = 2;
				return;
			}
			x -= moveSpeed;
			return;
		case 2:
			// The mirror of the leftward case: pause near the left edge, then turn once a full
			// width past the right edge.
			if (!turning && x > SceneManager.menu.stage.getCameraX() - 50) {
				startWait(25);
				turning = true;
				return;
			}
			if (x >= SceneManager.menu.stage.getCameraX()
					+ BaseScene.screenWidth + getWidth()) {
				x = SceneManager.menu.stage.getCameraX()
						+ BaseScene.screenWidth + getHalfWidth();
				setFacing((byte) 1);
				sprite.setCurrent(1);
				sprite.getCurrent().setLooping(true);
				applyAnimation();
				turning = false;
				moveSpeed = 2;
				return;
			}
			x += moveSpeed;
			return;
		}
	}

	/**
	 * Ignoring a repeat of the current mode keeps re-entering calls from restarting animations or
	 * moving the boss home again.
	 */
	private void setMode(byte newMode) {
		if (mode == newMode)
			return;
		mode = newMode;
		switch (newMode) {
		case 1:
			state = 2;
			sprite.setCurrent(3);
			sprite.getCurrent().setLooping(true);
			applyAnimation();
			return;
		case 2:
			setFacing((byte) 1);
			stand();
			sprite.setCurrent(5);
			sprite.getCurrent().setLooping(false);
			setPosition(homeX, homeY);
			return;
		case 3:
			setFacing((byte) 1);
			velX = 0;
			land();
			return;
		}
	}

	// Turns the sprites around at the screen edges
	private void updateSprites() {
		for (int i1 = 0; i1 < sprites.length; i1++) {
			DelayedEnemy enemy = sprites[i1];
			// Each helper reverses when its centre comes within half its width of either screen
			// edge.
			if (enemy.facing == 1 && enemy.x <= SceneManager.menu.stage.getCameraX()
					+ enemy.getHalfWidth())
				enemy.setFacing((byte) 2);
			else if (enemy.facing == 2
					&& enemy.x >= SceneManager.menu.stage.getCameraX()
							+ StageScreen.screenWidth - enemy.getHalfWidth())
				enemy.setFacing((byte) 1);
		}
	}

	private void createSprites() {
		int[] positions = computeSpawnPositionsArray();
		sprites[0] = new DelayedEnemy();
		sprites[0].setPosition(positions[0], 420);
		// Both helpers are bounded to the screen span as it stands when they spawn, at the same
		// ground height of 420.
		sprites[0].setBounds(SceneManager.menu.stage.getCameraX(), SceneManager.menu.stage
				.getCameraX()
				+ StageScreen.screenWidth);
		sprites[0].chooseDirection();
		sprites[0].setLimit(20);
		sprites[0].startPause();
		sprites[0].addToList();
		sprites[1] = new DelayedEnemy();
		sprites[1].setPosition(positions[1], 420);
		sprites[1].chooseDirection();
		sprites[1].setLimit(20);
		sprites[1].startPause();
		sprites[1].setBounds(SceneManager.menu.stage.getCameraX(), SceneManager.menu.stage
				.getCameraX()
				+ StageScreen.screenWidth);
		sprites[1].addToList();
	}

	// Picks spawn x positions depending on which third of the screen the target is in
	private int[] computeSpawnPositionsArray() {
		int[] positions = new int[2];
		// Divides the screen into thirds and spawns helpers in the two thirds away from lift. For
		// example, with screenWidth 240 and lift 120 past the camera, the lane is 120 / 80 = 1, so
		// the spawns are at offsets 24 and 216. Lanes other than 0 to 2 leave both entries at
		// zero.
		int lane = (SceneManager.menu.player.lift - SceneManager.menu.stage
				.getCameraX())
				/ (BaseScene.screenWidth / 3);
		if (lane == 0) {
			positions[0] = SceneManager.menu.stage.getCameraX()
					+ BaseScene.centerX;
			positions[1] = SceneManager.menu.stage.getCameraX()
					+ BaseScene.screenWidth * 9 / 10;
		} else if (lane == 1) {
			positions[0] = SceneManager.menu.stage.getCameraX()
					+ BaseScene.screenWidth / 10;
			positions[1] = SceneManager.menu.stage.getCameraX()
					+ BaseScene.screenWidth * 9 / 10;
		} else if (lane == 2) {
			positions[0] = SceneManager.menu.stage.getCameraX()
					+ BaseScene.screenWidth / 10;
			positions[1] = SceneManager.menu.stage.getCameraX()
					+ BaseScene.centerX;
		}
		return positions;
	}

	private boolean allSpritesIdle() {
		// A null array counts as idle, because releaseSprites drops it after the summon.
		if (sprites == null)
			return true;
		for (int i1 = 0; i1 < sprites.length; i1++) {
			if (sprites[i1] == null)
				continue;
			if (!sprites[i1].isDead())
				return false;
		}
		return true;
	}

	private void releaseSprites() {
		for (int i1 = 0; i1 < sprites.length; i1++) {
			sprites[i1] = null;
		}
		sprites = null;
	}

	private void startWait(int frames) {
		waiting = true;
		waitFrames = frames;
		waitCounter = 0;
	}

	private void tickWait() {
		// The counter runs from 0 up past waitFrames, so a 25-frame wait lasts 26 counting ticks
		// plus the tick that ends it.
		if (waitCounter > waitFrames) {
			waiting = false;
			sprite.setCurrent(3);
			sprite.getCurrent().setLooping(true);
			applyAnimation();
		} else
			waitCounter++;
	}

	public int getMirrorTransform() {
		return 0;
	}

	public int getNormalTransform() {
		return 2;
	}

	public int getHalfWidth() {
		// Narrowing the half-width to a third affects clamping and the off-screen turn points in
		// updateWalk.
		return super.getHalfWidth() / 3;
	}

	public boolean isSolid() {
		return false;
	}

	public Sprite findObjectBelow() {
		return null;
	}

	public boolean isBlockedBy(Sprite target) {
		return false;
	}

	public int getAttackFrame(byte actionId) {
		// Maps action 0 to frame 0, 2 to 1, 9 to 2 and 10 to 4. Every other action falls back to
		// 0.
		int i1 = 0;
		switch (actionId) {
		case 0:
			i1 = 0;
			break;
		case 2:
			i1 = 1;
			break;
		case 9:
			i1 = 2;
			break;
		case 10:
			i1 = 4;
			break;
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		default:
			break;
		}
		return i1;
	}

	public void setHome(int newX, int newY) {
		homeX = newX;
		homeY = newY;
	}
}
