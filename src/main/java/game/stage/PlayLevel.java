package game.stage;

import java.util.Vector;

import app.actor.Mover;
import app.game.stage.BaseScene;
import app.game.stage.StageScreen;
import app.res.GameRes;
import com.game.core.Input;
import com.bravotix.SceneManager;
import game.enemy.StalkerEnemy;
import app.sprite3.Sprite;
import game.wave.DropSprite;

public class PlayLevel extends LifeBar {
	private int startState = 0;
	private int stateWait = 1;
	private int stateRun = 2;
	private int stateEnd = 3;
	private int stateHold = 4;
	private int stateSkip = 5;
	private int state2;
	private boolean secondPhase = false;
	private StalkerEnemy[] sprites = new StalkerEnemy[2];
	private int limit = 390;
	private int velocity;
	private int accel = 1;
	private int initVelocity = -14;
	private int pauseTicks;
	private int pauseCounter;
	private boolean paused2;

	public PlayLevel() {
		setAnim(GameRes.getKongkaBossAnim());

		anim.setState(startState);
		anim.current().setLoop(true);

		setHittable(false);

		resetVelocity();

		setState(1);
		startPause(60);

		setStance(8);
	}

	public void update() {
		super.update();
		resolveCollisions();
		if (state2 == 1 && tryAttach()) {
			return;
		}
		updateState();
	}

	public boolean tryAttach() {
		Vector actors = SceneManager.menu.components;
		for (int i = 0; i < actors.size(); i++) {
			Sprite actor = (Sprite) actors.elementAt(i);
			if (actor.isAttachedTo((Mover) this))
				continue;
			if (!actor.isProjectile())
				continue;
			if (touches(actor)) {
				actor.attach(this);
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
			if (!actor.isProjectile())
				continue;
			DropSprite drop = (DropSprite) actor;
			if (drop.landed)
				continue;
			for (int i1 = i + 1; i1 < actors.size(); i1++) {
				Sprite other = (Sprite) actors.elementAt(i1);
				if (!other.isProjectile())
					continue;
				DropSprite otherDrop = (DropSprite) other;
				if (otherDrop.landed)
					continue;
				if (drop.source != otherDrop.source && drop != otherDrop && drop.intersects(otherDrop)) {
					drop.land();
					otherDrop.land();
				}
			}
		}
	}

	private void setState(int s) {
		state2 = s;
		switch (s) {
		case 1:
			anim.setState(stateWait);
			secondPhase = false;
			velocity = 0;
			return;
		case 2:
			y = 240;
			anim.setState(stateSkip);
			anim.current().setLoop(false);
			return;
		case 3:
			anim.setState(stateRun);
			return;
		}
	}

	private void updateState() {
		switch (state2) {
		case 1:
			runPhaseOne();
			return;
		case 2:
			updatePhase();
			return;
		case 3:
			y += 2;
			if (y > SceneManager.menu.stage.getViewY() + StageScreen.screenHeight + getHeight()) {
				remove();
				SceneManager.menu.player.endStage();
			}
			return;
		}
	}

	private void updatePhase() {
		if (anim.state == stateSkip) {
			if (anim.current().isFinished()) {
				createSprites();
				anim.setState(startState);
				anim.current().setLoop(true);
			}
			return;
		}
		if (allSpritesDone()) {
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
		int x0 = SceneManager.menu.stage.getViewX() + Input.random(170);
		sprites[0].setPosition(x0, 270);
		sprites[0].setPatrolRange(SceneManager.menu.stage.getViewX(), SceneManager.menu.stage.getViewX()
				+ StageScreen.screenWidth);
		sprites[0].prepare();
		sprites[0].activate();
		sprites[0].addToStage();
		sprites[1] = new StalkerEnemy();
		int x1 = SceneManager.menu.stage.getViewX() + BaseScene.halfWidth
				+ Input.random(30);
		sprites[1].setPosition(x1, 380);
		sprites[1].prepare();
		sprites[1].setPatrolRange(SceneManager.menu.stage.getViewX(), SceneManager.menu.stage.getViewX()
				+ StageScreen.screenWidth);
		sprites[1].activate();
		sprites[1].addToStage();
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
			if (enemy.direction == 1
					&& enemy.x <= SceneManager.menu.stage.getViewX()
							+ enemy.getWidth() + 4)
				enemy.setDirection((byte) 2);
			else if (enemy.direction == 2 && enemy.x >= SceneManager.menu.stage.getViewX()
					+ StageScreen.screenWidth - enemy.getWidth() - 4)
				enemy.setDirection((byte) 1);
		}
	}

	private void runPhaseOne() {
		if (paused2) {
			tickPause();
			return;
		}
		if (anim.state == stateHold && anim.current().isFinished())
			anim.setState(stateWait);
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
		DropSprite drop = new DropSprite((byte) 1, this);
		drop.setPosition(x - 70,
				y - 35);
		drop.setSpeed(8);
		drop.spawn();
	}

	public boolean isProjectile() {
		return false;
	}

	public void onHit(int i) {
		if (state2 == 2)
			return;
		anim.setState(stateHold);
		anim.current().setLoop(false);
		takeHit();
		if (health == 4)
			setState(2);
		if (isDead())
			setState(3);
	}

	private void startPause(int ticks) {
		pauseTicks = ticks;
		paused2 = true;
	}

	private void tickPause() {
		pauseCounter++;
		if (pauseCounter >= pauseTicks) {
			paused2 = false;
			pauseCounter = 0;
			resetVelocity();
		}
	}

	public boolean isTargetable() {
		if (state2 == 2)
			return false;
		return true;
	}
}
