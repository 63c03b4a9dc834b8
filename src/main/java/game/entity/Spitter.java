/*
 * A static shooter that watches the player on its facing side, which is left for layer 1 and right
 * for layer 2. While the player is within 180 pixels there, it counts ticks and on every 40th
 * spawns a Pellet 8 pixels ahead of and 20 pixels above its position. Its update never calls the
 * base update.
 */
package game.entity;

import com.bravotix.SceneManager;
import app.res.GameRes;
import app.sprite3.Sprite;
import javax.microedition.lcdui.Graphics;

public class Spitter extends Sprite {
	private int cooldown = 0;
	private final int interval = 40;

	public Spitter(byte layer) {
		super();
		kind = 7;
		setLayer(layer);
		holder = GameRes.getPortraitFrontAnim();
		holder.setTransformAll(layer == 1 ? 0 : 2);
		attachWithLayer(holder, Graphics.BOTTOM | Graphics.HCENTER);
		holder.setCurrent(0);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	public void update() {
		if ((layer == 1 && x - SceneManager.menu.player.x <= 180)
				|| (layer == 2 && SceneManager.menu.player.x - x <= 180)) {
			cooldown ++;
			cooldown %= interval;
			if (cooldown == 0) spit();
		}
	}

	private void spit() {
		// Passes its own x so the pellet judges hit direction from the firing point.
		Pellet p = new Pellet(this, x, layer);
		p.setPosition((layer == 1) ? x - 8 : x + 8, y - 20);
		p.register();
	}
}
