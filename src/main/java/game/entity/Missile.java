/*
 * A shell fired by a Sniper that slides at speed 10 in its layer's direction, with gravity applied
 * each update, and is removed once off screen. Layer 1 draws with transform 0 and every other
 * layer with transform 2. On hitting the player it hurts from its x and disappears. A Player actor
 * that can be hit and is not dying is turned toward it and takes 30 damage.
 */
package game.entity;

import app.actor.Mover;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;
import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.SlidingSprite;
import game.enemy.BaseEnemy;
import javax.microedition.lcdui.Graphics;

class Missile extends SlidingSprite {
	private final Sniper owner;

	public Missile(Sniper b, byte layer) {
		super(layer);
		this.owner = b;
		holder = createSprite();
		holder.setTransformAll(layer == 1 ? 0 : 2);
		holder.setAlignmentAll(Graphics.VCENTER | Graphics.HCENTER);
		holder.setCurrent(0);
		setSlideSpeed(10);		
	}

	private StateGroup createSprite() { 
		AnimatedSprite m = GameRes.cannonFrames[2].copy();
		return new StateGroup(m);
	}

	public void update() {
		if (isOffScreen()) {
			remove();
			return;
		}
		super.update();
		applyGravity();
	}

	/**
	 * An actor that cannot be hit or is dying leaves the missile in flight; it is removed only
	 * after a hit lands.
	 */
	public void onHitActor(Player a) {
		if (!a.canBeHit()) {
			return;
		}
		if (a.isDying()) {
			return;
		}
		a.faceTarget(x);
		if (a.canBeHit()) {
			((BaseEnemy) a).damage(30);
		}
		remove();
	}

	public void onHitPlayer(Player2 p) {
		p.hurtFrom(x);
		remove();
	}

	public boolean ignores(Mover a) {
		if (a == SceneManager.menu.player && SceneManager.menu.player.form == 3) {
			return true;
		}
		return super.ignores(a);
	}
}
