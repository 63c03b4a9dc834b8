/*
 * A tower fixed on layer 1, so it always uses transform 0. While the player is within 180 pixels
 * on its facing side, it counts ticks and on every 50th plays its non-looping animation 1, then
 * returns to animation 0. Contact hurts the player and turns Player actors, and a player in form 3
 * passes through.
 */
package game.entity;

import app.actor.Mover;
import com.bravotix.SceneManager;
import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;

public class Watcher extends Sprite {
	private int ticks;

	public Watcher() {
		kind = 32;
		holder = GameRes.getFiretowerAnim();
		setLayer((byte) 1);
		holder.setTransformAll(layer == 1 ? 0 : 2);
	}

	public void update() {
		super.update();
		// Out of range, the counter and animation are left as they are, so a finished animation 1
		// stays current until the player returns.
		if (!inRange(180)) return;
		if (holder.current == 1) {
			if (holder.getCurrent().isFinished())
				holder.setCurrent(0);
			return;
		}
		ticks = (ticks + 1) % 50;
		if (ticks == 0) {
			holder.setCurrent(1);
			holder.getCurrent().setLooping(false);
		}
	}

	public boolean inRange(int distance) {
		return (layer == 1 && x - SceneManager.menu.player.x <= distance)
				|| (layer == 2 && SceneManager.menu.player.x - x <= distance) ? true
				: false;
	}

	public void onHitPlayer(Player2 p) {
		p.hurtFrom(x);
	}

	public void onHitActor(Player a) {
		a.faceTarget(x);
	}

	public boolean ignores(Mover a) {
		if (a == SceneManager.menu.player && SceneManager.menu.player.form == 3) {
			return true;
		}
		return super.ignores(a);
	}
}
