package game.stage;

import app.combat.Target;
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
	private int rangeStart;
	private int rangeEnd;

	public ChaseLevel() {
		setAnim(GameRes.getHuwangBossAnim());

		resetState();

		Config.unlocked[0] = 1;

		setMode((byte) 1);

		removable = false;

		setStance(6);
	}

	public void update() {
		if (isDead()) {
			fall();
			super.update();
			if (y > SceneManager.menu.stage.getViewY()
					+ getHeight() + StageScreen.screenHeight) {
				remove();
				SceneManager.menu.player.exitStage();
			}
			return;
		}
		if (isHurt()) {
			if (isHurtOver())
				recover();
			else
				updateHurt();
			super.update();
			return;
		}
		if (tryAttach())
			return;
		super.update();
		updateMode();
	}

	public void applyMotion() {
		super.applyMotion();
		if (mode == 3 && y > rangeEnd + 40) {
			setMode((byte) 1);
			verticalSpeed = 0;
		}
	}

	public void onHit(int amount) {
		if (mode != 1)
			return;
		if (isHurt())
			return;
		if (anim.current().getLeft() >= 0
				&& anim.current().getRight() <= BaseScene.screenWidth) {
			setAction((byte) 10);
			moveSpeed = 3;
			takeHit();
		}
	}

	public void recover() {
		if (health == 3) {
			setMode((byte) 2);
			return;
		}

		if (isDead()) {
			setAction((byte) 9);
			return;
		}

		action = 2;
		anim.setState(3);
		anim.current().setLoop(true);
		syncAnim();
		waiting = false;
		turning = true;
	}

	public void checkEdges() {
		if (mode == 3)
			return;
		super.checkEdges();
	}

	private void updateMode() {
		switch (mode) {
		case 1:
			updateWalk();
			return;
		case 2:
			if (anim.state == 5) {
				if (anim.current().isFinished()) {
					anim.setState(0);
					SceneManager.menu.player.targetX = SceneManager.menu.stage
							.getViewX()
							+ BaseScene.halfWidth;
					createSprites();
				}
				return;
			}
			if (allSpritesIdle()) {
				setMode((byte) 3);
				setPosition(rangeStart, rangeEnd - 10);
				releaseSprites();
			} else
				updateSprites();
			return;
		case 3:
			y += speed;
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
		switch (direction) {
		case 1:
			if (!turning && x < SceneManager.menu.stage.getViewX()
					+ BaseScene.screenWidth + 50) {
				startWait(25);
				turning = true;
				return;
			}
			if (x <= SceneManager.menu.stage.getViewX() - getWidth()) {
				x = SceneManager.menu.stage.getViewX() - getHalfWidth();
				setDirection((byte) 2);
				anim.setState(1);
				anim.current().setLoop(true);
				syncAnim();
				turning = false;
				moveSpeed = 2;
				return;
			}
			x -= moveSpeed;
			return;
		case 2:
			if (!turning && x > SceneManager.menu.stage.getViewX() - 50) {
				startWait(25);
				turning = true;
				return;
			}
			if (x >= SceneManager.menu.stage.getViewX()
					+ BaseScene.screenWidth + getWidth()) {
				x = SceneManager.menu.stage.getViewX()
						+ BaseScene.screenWidth + getHalfWidth();
				setDirection((byte) 1);
				anim.setState(1);
				anim.current().setLoop(true);
				syncAnim();
				turning = false;
				moveSpeed = 2;
				return;
			}
			x += moveSpeed;
			return;
		}
	}

	private void setMode(byte newMode) {
		if (mode == newMode)
			return;
		mode = newMode;
		switch (newMode) {
		case 1:
			action = 2;
			anim.setState(3);
			anim.current().setLoop(true);
			syncAnim();
			return;
		case 2:
			setDirection((byte) 1);
			resetState();
			anim.setState(5);
			anim.current().setLoop(false);
			setPosition(rangeStart, rangeEnd);
			return;
		case 3:
			setDirection((byte) 1);
			setVelocity(0);
			startFall();
			return;
		}
	}

	// Turns the sprites around at the screen edges
	private void updateSprites() {
		for (int i1 = 0; i1 < sprites.length; i1++) {
			DelayedEnemy enemy = sprites[i1];
			if (enemy.direction == 1 && enemy.x <= SceneManager.menu.stage.getViewX()
					+ enemy.getHalfWidth())
				enemy.setDirection((byte) 2);
			else if (enemy.direction == 2
					&& enemy.x >= SceneManager.menu.stage.getViewX()
							+ StageScreen.screenWidth - enemy.getHalfWidth())
				enemy.setDirection((byte) 1);
		}
	}

	private void createSprites() {
		int[] positions = computeSpawnPositionsArray();
		sprites[0] = new DelayedEnemy();
		sprites[0].setPosition(positions[0], 420);
		sprites[0].setPatrolRange(SceneManager.menu.stage.getViewX(), SceneManager.menu.stage
				.getViewX()
				+ StageScreen.screenWidth);
		sprites[0].prepare();
		sprites[0].setStance(20);
		sprites[0].activate();
		sprites[0].addToStage();
		sprites[1] = new DelayedEnemy();
		sprites[1].setPosition(positions[1], 420);
		sprites[1].prepare();
		sprites[1].setStance(20);
		sprites[1].activate();
		sprites[1].setPatrolRange(SceneManager.menu.stage.getViewX(), SceneManager.menu.stage
				.getViewX()
				+ StageScreen.screenWidth);
		sprites[1].addToStage();
	}

	// Picks spawn x positions depending on which third of the screen the target is in
	private int[] computeSpawnPositionsArray() {
		int[] positions = new int[2];
		int lane = (SceneManager.menu.player.targetX - SceneManager.menu.stage
				.getViewX())
				/ (BaseScene.screenWidth / 3);
		if (lane == 0) {
			positions[0] = SceneManager.menu.stage.getViewX()
					+ BaseScene.halfWidth;
			positions[1] = SceneManager.menu.stage.getViewX()
					+ BaseScene.screenWidth * 9 / 10;
		} else if (lane == 1) {
			positions[0] = SceneManager.menu.stage.getViewX()
					+ BaseScene.screenWidth / 10;
			positions[1] = SceneManager.menu.stage.getViewX()
					+ BaseScene.screenWidth * 9 / 10;
		} else if (lane == 2) {
			positions[0] = SceneManager.menu.stage.getViewX()
					+ BaseScene.screenWidth / 10;
			positions[1] = SceneManager.menu.stage.getViewX()
					+ BaseScene.halfWidth;
		}
		return positions;
	}

	private boolean allSpritesIdle() {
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
		if (waitCounter > waitFrames) {
			waiting = false;
			anim.setState(3);
			anim.current().setLoop(true);
			syncAnim();
		} else
			waitCounter++;
	}

	public int getStandState() {
		return 0;
	}

	public int getWalkState() {
		return 2;
	}

	public int getHalfWidth() {
		return super.getHalfWidth() / 3;
	}

	public boolean isProjectile() {
		return false;
	}

	public Target getTarget() {
		return null;
	}

	public boolean accepts(Target target) {
		return false;
	}

	public int getFrameIndex(byte actionId) {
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

	public void setRange(int i1, int i2) {
		rangeStart = i1;
		rangeEnd = i2;
	}
}
