/*
 * A cannon facing left (1) or right (2). While the player is within 180 pixels in front of it, it
 * counts ticks and on every 40th starts its firing animation 1. While that animation shows frame 3
 * it launches a Missile 20 pixels ahead at its own height. When the animation finishes it returns
 * to animation 0 and skips the range check for that tick.
 */
package game.entity;

import com.bravotix.SceneManager;
import app.res.GameRes;
import app.sprite3.Sprite;
import javax.microedition.lcdui.Graphics;

public class Sniper extends Sprite {
	private byte facing;
	private int timer = 0;
	private final int spawnX;

	public Sniper(byte dir) {
		spawnX = 40;
		kind = 7;
		facing = dir;
		holder = GameRes.getCannonAnim();
		holder.setTransformAll(dir == 1 ? 0 : 2);
		holder.setCurrent(0);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	public void update() {
		holder.update();
		if (holder.current == 1) {
			if (holder.getCurrent().isFinished()) {
				holder.setCurrent(0);
				return;	
			} else {
				// Fires on every update that finds frame 3, so the number of missiles per shot
				// depends on how many updates that frame lasts.
				if (holder.getCurrent().getFrame() == 3) fireShot();
			}
		}
		if (inRange(180)) {
			timer ++;
			timer %= 40;
			if (timer == 0) {
				holder.setCurrent(1);
				holder.getCurrent().setLooping(false);
			}
		}
	}
	
	/**
	 * Example: facing 1 at x 300 with the player at x 150 gives 150, which is within 180.
	 */
	private boolean inRange(int distance) {
		return (facing == 1 && x - SceneManager.menu.player.x <= distance)
				|| (facing == 2 && SceneManager.menu.player.x - x <= distance) ? true
				: false;
	}
	
	private void fireShot() {
		Missile m = new Missile(this, facing);
		m.setPosition((facing == 1) ? x - 20 : x + 20, y);
		m.register();
	}
}
