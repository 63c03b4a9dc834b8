/*
 * Drives an actor through a state machine. It wanders left and right within a range, pauses, drops
 * with growing speed to the gate end line, rests, and then wanders again; startRunning switches it
 * to a steady descent. While dropping or resting it tests overlap with the player and calls
 * hurtFrom with its x, and its landing starts a stage cycle. Positions are world coordinates,
 * converted to screen space through the stage camera.
 */
package game.stage;

import app.game.Player2;
import app.res.GameRes;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;
import javax.microedition.lcdui.Graphics;

class MovingActor {
	public int posX, posY;
	public StateGroup sprite;
	private int state = -1; // 移动状态
	private int speed; // 移动速度
	private byte waitTimer;
	private byte restTimer;
	private int rangeMin;
	private int rangeMax;
	private int direction;
	private int stepCount;
	private int stepIndex;
	private final Barrier barrier;

	public MovingActor(Barrier barrier, int side) {
		this.barrier = barrier;
		speed = 2;
		waitTimer = 0;
		AnimatedSprite[] frames = new AnimatedSprite[2];
		frames[0] = GameRes.longBossFrames[4].copy();
		frames[1] = GameRes.longBossFrames[5].copy();
		sprite = new StateGroup(frames);

		switch (side) {
			case 0:
				sprite.setTransformAll(2);
				// Side 0 mirrors the frames. chooseDirection flips the direction on entering state
				// 0, so side 0 starts walking left (posX--) and side 1 starts walking right.
				this.direction = 2;
				break;
			case 1:
				this.direction = 1;
				break;
			default:
				break;
		}
		sprite.setAlignmentAll(33);
		setState(0);
	}

	public void startRunning() {
		setState(4);
	}

	public void update() {
		Player2 player = SceneManager.menu.player;

		if (state == 2 || state == 3) {
			if (!player.isWaiting()) {
				// Both sprites are moved to screen positions first, so canReach compares them in
				// the same space.
				sprite.getCurrent().setPosition(getScreenX(), getScreenY());
				player.sprite.getCurrent().setPosition(
						player.getScreenX(),
						player.getScreenY());

				if (player.canReach(sprite.getCurrent()))
					player.hurtFrom(posX);
			}
		}

		updateState();
	}

	/**
	 * 更新移动状态
	 */
	private void updateState() {
		switch (state) {
			case 0:
				// 随机左右移动
				step();
				break;
			case 1:
				waitTimer++;
				if (waitTimer >= 30) {
					waitTimer = 0;
					setState(2);
				}
				break;
			case 2:
				posY += speed;
				// Speed grows by one each update, giving drops of 2, 3, 4 pixels and so on. It is
				// reset to 2 on landing.
				speed++;

				if (posY >= Barrier.getGateEndY(barrier)) {
					posY = Barrier.getGateEndY(barrier);

					speed = 2;
					setState(3);
					SceneManager.menu.stage.startCycle(1);
				}
				break;
			case 3:
				restTimer++;
				if (restTimer >= 30) {
					restTimer = 0;
					setState(0);
				}
				break;
			case 4:
				posY += 3;
				break;
			default:
				break;
		}
	}

	/**
	 * 设置移动状态
	 * 
	 * @param state
	 *            状态
	 */
	private void setState(int state) {
		// Re-entering the current state is ignored, so a state's setup runs only on a change.
		// state starts at -1, so the constructor's setState(0) does run its setup.
		if (this.state == state) {
			return;
		}

		this.state = state;

		switch (state) {
			case 0:
				posY = Barrier.getGateY(barrier);

				sprite.setCurrent(0);
				sprite.getCurrent().setLooping(true);
				chooseDirection();
				break;
			case 1:
				// 待机状态
				sprite.setCurrent(1);
				sprite.getCurrent().setLooping(false);
				posY = Barrier.getGateStartY(barrier);
				break;
			case 2:
				Barrier.setPhaseOf(barrier, (byte) 1);
				break;
			default:
				break;
		}
	}

	private void setRange(int min, int max) {
		rangeMin = min;
		rangeMax = max;
	}

	private void chooseDirection() {
		if (direction == 1) {
			direction = 2;
		} else {
			direction = 1;
		}

		// The step count is drawn from the distance to the range edge in the new direction,
		// floored at 0. Example: posX 50 with rangeMin 20, moving left, passes 30.
		stepCount = Input.random((direction == 1) ? Math.max(posX
				- rangeMin, 0) : Math.max(rangeMax - posX, 0));
		stepIndex = 0;
	}

	private void step() {
		if (stepIndex >= stepCount) {
			// Once the steps run out, Input.random(10) decides whether the actor pauses in state 1
			// or turns around.
			if (Input.random(10) > 4) {
				setState(1);
			} else {
				chooseDirection();
			}
			return;
		}

		switch (direction) {
			case 1:
				posX--;
				break;
			case 2:
				posX++;
				break;
			default:
				break;
		}

		stepIndex++;
	}

	public void paint(Graphics g) {
		int sx = this.getScreenX();
		int sy = this.getScreenY();

		sprite.render(g, sx, sy);
	}

	public int getScreenX() {
		return posX - SceneManager.menu.stage.getCameraX();
	}

	public int getScreenY() {
		return posY - SceneManager.menu.stage.getCameraY();
	}

	/**
	 * This is the only entry from outside for setting the wander range, which stays 0..0 until it
	 * is called.
	 */
	static void forceRange(MovingActor actor, int min, int max) {
		actor.setRange(min, max);
	}
}
