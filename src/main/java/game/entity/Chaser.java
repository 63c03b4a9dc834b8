/*
 * A stationary enemy that shows animation 0 whenever the scene player is more than 150 pixels away
 * horizontally. While the player is near, it counts update ticks and on every 50th starts the
 * non-looping animation 1, returning to animation 0 when that finishes. Contact hurts the player
 * from its x and turns Player actors toward it, and a player in form 3 passes through.
 */
package game.entity;

import app.actor.Mover;
import com.bravotix.SceneManager;
import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import javax.microedition.lcdui.Graphics;

public class Chaser extends Sprite {
	private int chargeTimer;

	public Chaser() {
		attachWithLayer(GameRes.getWormAnim(), Graphics.BOTTOM
				| Graphics.HCENTER);
	}

	private boolean isNear(int distance) {
		return (Math.abs(x - SceneManager.menu.player.x) <= distance) ? true : false;
	}

	public void update() {
		super.update();
		if (!isNear(150)) {
			holder.setCurrent(0);
			return;
		}
		if (holder.current == 1) {
			if (holder.getCurrent().isFinished())
				holder.setCurrent(0);
			return;
		}
		// The counter only advances on near ticks outside animation 1, so 50 such ticks separate
		// charges.
		chargeTimer = (chargeTimer + 1) % 50;
		if (chargeTimer == 0) {
			holder.setCurrent(1);
			holder.getCurrent().setLooping(false);
		}
	}

	public void onHitActor(Player a) {
		a.faceTarget(x);
	}

	public void onHitPlayer(Player2 p) {
		p.hurtFrom(x);
	}

	public boolean ignores(Mover a) {
		if (a == SceneManager.menu.player && SceneManager.menu.player.form == 3) {
			return true;
		}
		return super.ignores(a);
	}
}
