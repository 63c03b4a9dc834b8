/*
 * Runs one boss projectile through a small state machine and draws it at its world target, offset
 * by the stage camera. A launch holds it hidden for a delay plus 40 ticks. It then rises, stays
 * active and hurts the player on contact, and finally retreats. DropLevel creates it, checks its
 * state and sprite for hits, and calls countDown, launch and trigger. Life starts at 3, and each
 * countDown plays the hit animation on altSprite.
 */
package game.stage;

import javax.microedition.lcdui.Graphics;

import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.bravotix.SceneManager;

class Bullet {
	public int life;
	private int targetX;
	private int targetY;
	private AnimatedSprite sprite;
	private AnimatedSprite altSprite;
	private byte state;
	private byte hiddenTicks;
	private int delay;
	private final DropLevel owner;

	/**
	 * Called by DropLevel only while the state is 1. Switching to state 3 means one contact costs
	 * exactly one life per appearance.
	 */
	public void countDown() {
		life--;
		setState((byte) 3);
	}

	public boolean isExpired() {
		return life <= 0;
	}

	public void setTarget(int x, int y) {
		targetX = x;
		targetY = y;
	}

	public Bullet(DropLevel level) {
		owner = level;
		life = 3;
		sprite = owner.sprite.items[4].copy();
		altSprite = owner.sprite.items[5].copy();
		// State -1 is inactive and the only state that paint skips. State 4 is hidden, 0 is
		// rising, 1 is active, 3 is hit and 2 is retreating.
		state = -1;
		hiddenTicks = 0;
		delay = 0;
		sprite.setAlignment(33);
		altSprite.setAlignment(33);
		altSprite.setLooping(false);
	}

	public void update() {
		// The launch delay freezes state updates and animation, so hiddenTicks does not advance
		// until the delay reaches zero.
		if (delay > 0) {
			delay--;
			if (delay == 0)
				setState((byte) 4);
			return;
		}
		updateState();
		if (state != 4) {
			if (state == 3)
				altSprite.advanceFrame();
			else
				sprite.advanceFrame();
		}
	}

	public void paint(Graphics graphics) {
		if (state == -1)
			return;
		if (state == 3) {
			altSprite.setPosition(screenX(), screenY());
			altSprite.paint(graphics);
		} else {
			sprite.setPosition(screenX(), screenY());
			sprite.paint(graphics);
		}
	}

	public boolean isDead() {
		return isExpired();
	}

	private void updateState() {
		switch (state) {
		case 0:
			if (sprite.isFinished())
				setState((byte) 1);
			break;
		case 1:
			// The check is skipped while the player is waiting, so no damage is done in that
			// window. The sprite is repositioned before canReach, because the hit test uses its
			// current position.
			if (SceneManager.menu.player.isWaiting())
				return;
			sprite.setPosition(screenX(), screenY());
			if (SceneManager.menu.player.canReach(sprite))
				SceneManager.menu.player.hurtFrom(targetX);
			break;
		case 2:
			if (sprite.isFinished())
				setState((byte) -1);
			break;
		case 3:
			if (altSprite.isFinished())
				setState((byte) 2);
			break;
		case 4:
			// Counts 40 ticks in state 4, then the bullet emerges.
			hiddenTicks++;
			if (hiddenTicks >= 40)
				setState((byte) 0);
			break;
		}
	}

	public void launch() {
		// launch switches to state 4 at once, which resets hiddenTicks. The setState(4) call when
		// the delay ends is then a no-op.
		delay = 1 + Input.random(50);
		setState((byte) 4);
	}

	public void trigger() {
		setState((byte) 2);
	}

	private void setState(byte s) {
		// Re-entering the current state is ignored, so animation ranges and hiddenTicks are not
		// reset mid-state. States 3 and -1 set no frames here; state 3 draws altSprite instead.
		if (state == s)
			return;
		state = s;
		switch (s) {
		case 0:
			sprite.setRange(1, 4);
			// The rise starts on a random frame within range 1 to 4, so simultaneous bullets are
			// out of step.
			sprite.setFrame(1 + Input.random(3));
			sprite.setLooping(false);
			return;
		case 1:
			sprite.setRange(5, 12);
			sprite.setLooping(true);
			return;
		case 2:
			sprite.setRange(13, 16);
			sprite.setLooping(false);
			return;
		case 4:
			hiddenTicks = 0;
			sprite.setRange(0, 0);
			sprite.setLooping(false);
			return;
		}
	}

	private int screenX() {
		return targetX - SceneManager.menu.stage.getCameraX();
	}

	private int screenY() {
		return targetY - SceneManager.menu.stage.getCameraY();
	}

	/**
	 * Static accessors let DropLevel read the state and collision sprite without exposing the
	 * fields.
	 */
	static byte getState(Bullet bullet) {
		return bullet.state;
	}

	static AnimatedSprite getSprite(Bullet bullet) {
		return bullet.sprite;
	}
}
