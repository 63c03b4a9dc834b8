/*
 * A straight-moving projectile spawned by a Shooter, whose layer value doubles as its direction
 * code from the table below. Each update removes it once off screen; otherwise it advances its
 * animation and then moves speed pixels in that direction. Hitting the player hurts from the
 * bolt's x and removes it, while hitting a Player actor only turns that actor toward it.
 */
package game.entity;

import app.actor.Mover;
import com.bravotix.SceneManager;
import app.game.Player;
import app.game.Player2;
import app.sprite3.Sprite;

// Directions: 1 left, 2 right, 3 up, 4 down.
class Bolt extends Sprite {
	private int speed = 5;
	private final Shooter launcher;

	public Bolt(Shooter b, byte layer) {
		super();
		launcher = b;
		kind = 30;
		this.layer = layer;
		attachTo(b.createSprite());
	}

	/**
	 * Maps the direction code to a sprite transform; any code outside 1 to 4 leaves the transform
	 * as it was.
	 */
	public void orient() {
		switch(layer) {
			case 1:
				holder.getCurrent().setTransform(0);
				break;
			case 2:
				holder.getCurrent().setTransform(2);
				break;
			case 3:
				holder.getCurrent().setTransform(4);
				break;
			case 4:
				holder.getCurrent().setTransform(7);
				break;
		}
	}

	public void update() {
		if (isOffScreen()) {
			remove();
			return;
		}
		super.update();
		move();	
	}

	private void move() {
		switch (layer) {
			case 1:
				x -= speed;
				break;
			case 2:
				x += speed;
				break;
			case 3:
				y -= speed;
				break;
			case 4:
				y += speed;
				break;
		}
	}
	
	/**
	 * The scene's player in form 3 passes through the bolt; all other movers use the base rule.
	 */
	public boolean ignores(Mover a) {
		if (a == SceneManager.menu.player && SceneManager.menu.player.form == 3) {
			return true;
		}
		return super.ignores(a);
	}

	public void onHitActor(Player a) {
		a.faceTarget(x);
		remove();
	}

	public void onHitPlayer(Player2 p) {
		p.hurtFrom(x);
		remove();
	}
}
