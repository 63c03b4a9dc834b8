/*
 * A turret that counts ticks while the scene player is within 150 pixels on both axes, and on
 * every 50th tick starts its non-looping charge animation 1. When that animation finishes it fires
 * a downward Bolt from 6 pixels left of and 16 pixels above its position, then returns to
 * animation 0. It ignores every mover, and it supplies its third animation item as the Bolt's
 * sprite through createSprite.
 */
package game.entity;

import app.actor.Mover;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;
import app.res.GameRes;
import app.sprite3.Sprite;

public class Shooter extends Sprite {

	private int shotTimer = 0;
	private short range = 150;

	public Shooter() {
		holder = GameRes.getMaskAnim();
	}

	public void update() {
		super.update();
		if (inRange()) {
			shotTimer = (shotTimer + 1) % 50;
			if (shotTimer == 0) {
				startCharge();
			}
		}
		// Checked on every tick regardless of range, so a charge started in range still fires
		// after the player leaves.
		if (holder.current == 1 && holder.getCurrent().isFinished()) {
			fireVolley();
			holder.setCurrent(0);
		}
	}

	private void startCharge() {
		holder.setCurrent(1);
		holder.getCurrent().setLooping(false);
	}

	private boolean inRange() {
		return (Math.abs(SceneManager.menu.player.x - x) <= range)
				&& (Math.abs(SceneManager.menu.player.y - y) <= range);
	}

	private void fireVolley() {
		Bolt[] shots = new Bolt[1];
		// Direction 4 sends the bolt downward according to Bolt's direction table.
		shots[0] = new Bolt(this, (byte) 4);
		for (int i = 0; i < shots.length; i++) {
			shots[i].setPosition(x - 6, y - 16);
			shots[i].orient();
			shots[i].register();
		}
	}

	public boolean ignores(Mover a) {
		return true;
	}

	public StateGroup createSprite() {
		AnimatedSprite m = holder.items[2].copy();
		return new StateGroup(m);
	}
}
