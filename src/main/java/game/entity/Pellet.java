/*
 * A projectile spawned by a Spitter that slides at speed 15 with gravity and is removed once off
 * screen. It keeps the spitter's x as sourceX, so the player is hurt and actors are turned
 * relative to where it was fired, not where it is now. A Player actor that can be hit and is not
 * dying takes 30 damage, and the pellet is then removed.
 */
package game.entity;

import app.actor.Mover;
import com.bravotix.SceneManager;
import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.SlidingSprite;
import game.enemy.BaseEnemy;
import javax.microedition.lcdui.Graphics;

class Pellet extends SlidingSprite {
	int sourceX;
	private final Spitter owner;

	public Pellet(Spitter b, int o, byte layer) {
		super(layer);
		owner = b;
		kind = 31;
		sourceX = o;
		holder = GameRes.getPortraitBackAnim();
		holder.setTransformAll(layer == 1 ? 0 : 2);
		holder.setAlignmentAll(Graphics.VCENTER | Graphics.HCENTER);
		holder.setCurrent(0);
		setSlideSpeed(15);	
	}

	/**
	 * An actor that cannot be hit or is dying leaves the pellet in flight.
	 */
	public void onHitActor(Player a) {
		if (!a.canBeHit()) {
			return;
		}
		if (a.isDying()) {
			return;
		}
		a.faceTarget(sourceX);
		if (a.canBeHit()) {
			((BaseEnemy) a).damage(30);
		}
		remove();
	}

	public void onHitPlayer(Player2 p) {
		p.hurtFrom(sourceX);
		remove();
	}

	public void update() {
		if (isOffScreen()) {
			remove();
			return;
		}
		super.update();
		applyGravity();
	}

	public boolean ignores(Mover a) {
		if (a == SceneManager.menu.player && SceneManager.menu.player.form == 3) {
			return true;
		}
		return super.ignores(a);
	}
}
