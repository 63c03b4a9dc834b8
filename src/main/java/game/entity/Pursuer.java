/*
 * A walking enemy moving at speed 8, flipped with transform 2 on layer 1 and drawn with transform
 * 0 otherwise. While airborne it shows animation 0. Once it rests on the ground with zero vertical
 * velocity it switches to animation 1 and pauses there. Contact hurts the player and turns Player
 * actors, and a player in form 3 passes through.
 */
package game.entity;

import app.actor.Mover;
import com.bravotix.SceneManager;
import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.WalkingSprite;
import javax.microedition.lcdui.Graphics;

public class Pursuer extends WalkingSprite {
	public Pursuer(byte layer) {
		super(layer);
		kind = 2;
		setSpeed(8);
		attachWithLayer(GameRes.getStoneAnim(), Graphics.BOTTOM
				| Graphics.HCENTER);
		holder.setTransformAll(layer == 1 ? 2 : 0);
	}

	public void update() {
		super.update();
		if (blockedBelow()) {
			if (velocityY == 0) {
				// Checking current keeps the switch and pause from being reapplied on every
				// grounded tick.
				if (holder.current != 1) {
					holder.setCurrent(1);
					holder.setPaused(true);
				}
			}
		} else {
			holder.setCurrent(0);
		}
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
