/*
 * Drives a jumping boss over three phases. Phase 1 repeats jumps from the ground line at y 390,
 * releasing a drop at the top of each jump and on landing, and pausing between jumps. Phase 2 sets
 * the boss at y 240 and plays a spawn animation that creates two StalkerEnemy helpers, and runs
 * this twice in a row. Phase 3 sinks the boss off-screen and opens the ending dialog. Touches and
 * drops from other sources that overlap are resolved every update before the phase logic runs.
 */
package game.stage;

import java.util.Vector;

import app.game.stage.BaseScene;
import app.game.stage.StageScreen;
import app.res.GameRes;
import com.game.core.Input;
import com.bravotix.SceneManager;
import game.enemy.StalkerEnemy;
import app.sprite3.Sprite;
import game.wave.DropSprite;

public class PlayLevel extends LifeBar {
	/**
	 * These six values are animation indices, not phase numbers.
	 */
	private int startState = 0;
	private int stateWait = 1;
	private int stateRun = 2;
	private int stateEnd = 3;
	private int stateHold = 4;
	private int stateSkip = 5;
	private int phase;
	private boolean secondPhase = false;
	private StalkerEnemy[] sprites = new StalkerEnemy[2];
	private int limit = 390;
	private int velocity;
	private int accel = 1;
	private int initVelocity = -14;
	private int pauseTicks;
	private int pauseCounter;
	private boolean paused;

	public PlayLevel() {
		attachSprite(GameRes.getKongkaBossAnim());

		sprite.setCurrent(startState);
		sprite.getCurrent().setLooping(true);

		setEnabled(false);

		resetVelocity();

		// Starting with a 60-tick pause delays the first jump.
		setState(1);
		startPause(60);

		setMaxLives(8);
	}

	public void update() {
		super.update();
		resolveCollisions();
		// In phase 1, touching a drop hands control to the drop's onHitActor and skips the phase
		// step for that tick.
		if (phase == 1 && tryAttach()) {
			return;
		}
		updateState();
	}

	public boolean tryAttach() {
		Vector actors = SceneManager.menu.components;
		for (int i = 0; i < actors.size(); i++) {
			Sprite actor = (Sprite) actors.elementAt(i);
			if (actor.ignores(this))
				continue;
			if (!actor.isKindEighteen())
				continue;
			if (canMoveTo(actor)) {
				actor.onHitActor(this);
				return true;
			}
		}
		return false;
	}

	// Lands every pair of drops from different sources that overlap
	private void resolveCollisions() {
		Vector actors = SceneManager.menu.components;
		for (int i = 0; i < actors.size(); i++) {
			Sprite actor = (Sprite) actors.elementAt(i);
			if (!actor.isKindEighteen())
				continue;
			DropSprite drop = (DropSprite) actor;
			if (drop.landed)
				continue;
			// Starting at i + 1 tests each pair once. Only drops from different sources cancel,
			// and both land.
			for (int i1 = i + 1; i1 < actors.size(); i1++) {
				Sprite other = (Sprite) actors.elementAt(i1);
				if (!other.isKindEighteen())
					continue;
				DropSprite otherDrop = (DropSprite) other;
				if (otherDrop.landed)
					continue;
				if (drop.source != otherDrop.source && drop != otherDrop && drop.collidesWith(otherDrop)) {
					drop.land();
					otherDrop.land();
				}
			}
		}
	}

	private void setState(int s) {
		phase = s;
		switch (s) {
		case 1:
			sprite.setCurrent(stateWait);
			secondPhase = false;
			velocity = 0;
			return;
		case 2:
			// The boss is set at y 240 for the spawn animation. Phase 1 brings it back to the
			// ground through its normal fall.
			y = 240;
			sprite.setCurrent(stateSkip);
			sprite.getCurrent().setLooping(false);
			return;
		case 3:
			sprite.setCurrent(stateRun);
			return;
		}
	}

	public void updateState() {
		switch (phase) {
		case 1:
			runPhaseOne();
			return;
		case 2:
			updatePhase();
			return;
		case 3:
			y += 2;
			if (y > SceneManager.menu.stage.getCameraY() + StageScreen.screenHeight + getHeight()) {
				removeFromList();
				SceneManager.menu.player.showEndingDialog();
			}
			return;
		}
	}

	private void updatePhase() {
		if (sprite.current == stateSkip) {
			if (sprite.getCurrent().isFinished()) {
				createSprites();
				sprite.setCurrent(startState);
				sprite.getCurrent().setLooping(true);
			}
			return;
		}
		if (allSpritesDone()) {
			// The first time the helpers die, the spawn runs again and secondPhase is set. The
			// second time, the boss returns to jumping and the helper array is dropped.
			if (secondPhase) {
				setState(1);
				releaseSprites();
			} else {
				setState(2);
				secondPhase = true;
			}
		} else {
			moveSprites();
		}
	}

	private void createSprites() {
		sprites[0] = new StalkerEnemy();
		// One helper spawns at a random offset from the left edge at y 270, the other near screen
		// centre at y 380.
		int x0 = SceneManager.menu.stage.getCameraX() + Input.random(170);
		sprites[0].setPosition(x0, 270);
		sprites[0].setBounds(SceneManager.menu.stage.getCameraX(), SceneManager.menu.stage.getCameraX()
				+ StageScreen.screenWidth);
		sprites[0].chooseDirection();
		sprites[0].startPause();
		sprites[0].addToList();
		sprites[1] = new StalkerEnemy();
		int x1 = SceneManager.menu.stage.getCameraX() + BaseScene.centerX
				+ Input.random(30);
		sprites[1].setPosition(x1, 380);
		sprites[1].chooseDirection();
		sprites[1].setBounds(SceneManager.menu.stage.getCameraX(), SceneManager.menu.stage.getCameraX()
				+ StageScreen.screenWidth);
		sprites[1].startPause();
		sprites[1].addToList();
	}

	private boolean allSpritesDone() {
		if (sprites == null)
			return true;
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] == null)
				continue;
			if (!sprites[i].isDead())
				return false;
		}
		return true;
	}

	private void releaseSprites() {
		for (int i = 0; i < sprites.length; i++)
			sprites[i] = null;
		sprites = null;
	}

	// Turns the sprites around at the screen edges
	private void moveSprites() {
		for (int i = 0; i < sprites.length; i++) {
			StalkerEnemy enemy = sprites[i];
			// A helper turns back when it is within its width plus 4 pixels of either screen edge.
			if (enemy.facing == 1
					&& enemy.x <= SceneManager.menu.stage.getCameraX()
							+ enemy.getWidth() + 4)
				enemy.setFacing((byte) 2);
			else if (enemy.facing == 2 && enemy.x >= SceneManager.menu.stage.getCameraX()
					+ StageScreen.screenWidth - enemy.getWidth() - 4)
				enemy.setFacing((byte) 1);
		}
	}

	private void runPhaseOne() {
		if (paused) {
			tickPause();
			return;
		}
		if (sprite.current == stateHold && sprite.getCurrent().isFinished())
			sprite.setCurrent(stateWait);
		// Starting at velocity -14 with accel 1, the boss rises 105 pixels over 14 ticks, and
		// velocity reaches 0 at the peak, which fires a drop. It then falls for 15 ticks, covering
		// 0 + 1 + ... + 14 = 105, lands at the limit with velocity 15, fires again and pauses 30
		// ticks.
		y += velocity;
		velocity += accel;
		if ((velocity > 0 && y >= limit) || velocity == 0)
			spawnProjectile();
		if (y >= limit) {
			y = limit;
			startPause(30);
		}
	}

	public void resetVelocity() {
		velocity = initVelocity;
	}

	private void spawnProjectile() {
		// The drop is placed 70 pixels left of and 35 pixels above the boss, with slide speed 8.
		DropSprite drop = new DropSprite((byte) 1, this);
		drop.setPosition(x - 70,
				y - 35);
		drop.setSlideSpeed(8);
		drop.register();
	}

	public boolean isSolid() {
		return false;
	}

	public void faceTarget(int i) {
		// Hits are ignored while helpers are being summoned. The fourth filled life starts the
		// summon, and a full bar switches to the exit phase.
		if (phase == 2)
			return;
		sprite.setCurrent(stateHold);
		sprite.getCurrent().setLooping(false);
		addHit();
		if (filled == 4)
			setState(2);
		if (isFull())
			setState(3);
	}

	private void startPause(int ticks) {
		pauseTicks = ticks;
		paused = true;
	}

	private void tickPause() {
		// When the pause ends, the counter resets and the velocity is set back to the jump value,
		// so the next tick starts a new jump.
		pauseCounter++;
		if (pauseCounter >= pauseTicks) {
			paused = false;
			pauseCounter = 0;
			resetVelocity();
		}
	}

	public boolean canInteract() {
		if (phase == 2)
			return false;
		return true;
	}
}
