/*
 * A trigger that holds frame 0 until a kind-18 sprite from the scene's component list collides
 * with it. Then fire() opens the range to all frames, that sprite is removed, and once the
 * non-looping animation finishes the trigger removes itself. It reports itself as neither visible
 * nor touchable, but it exposes its rectangle through containsPoint.
 */
package game.entity;

import com.landerex.AnimatedSprite;
import com.landerex.ImageEffects;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;
import app.res.GameRes;
import app.sprite3.Sprite;
import game.wave.DropSprite;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class Launcher extends Sprite {
	private boolean worked = false;
	public Launcher(int i) {
		setKind((byte) 12);
		// The constructor code minus 337 indexes vinesFrames; for example, code 339 uses entry 2.
		attachWithLayer(createSprite(i - 337), Graphics.BOTTOM
				| Graphics.HCENTER);
		holder.getCurrent().setLooping(false);
		// A single-frame range holds the sprite still until fire() widens it.
		holder.getCurrent().setRange(0, 0);
	}
	
	private StateGroup createSprite(int i) {
		AnimatedSprite m = GameRes.vinesFrames[i].copy();
		return new StateGroup(m);
	}
	
	public void fire() {
		holder.getCurrent().setRange(0, holder.getCurrent().frameCount - 1);
		worked = true;
	}
	
	public void update() {
		super.update();
		if (worked) {
			if (holder.getCurrent().isFinished()) {
				remove();
				return;
			}
		}
		// Once fired it stops scanning, so only one sprite is consumed per trigger.
		if (!worked) findTarget();
	}
	
	/**
	 * Stops at the first colliding kind-18 sprite in list order.
	 */
	private void findTarget() {
		Vector v = SceneManager.menu.components;
		for (int i = 0; i < v.size(); i ++) {
			Sprite s = (Sprite) v.elementAt(i);
			if (s.isKindEighteen()) {
				if (s.holder.collidesWith(holder)) {
					fire();
					((DropSprite) s).remove();
					return;
				}
			} 
		}
	}
	public boolean isVisible() { return false; }

	public boolean isTouchable() { return false; }

	public boolean containsPoint(int cx, int cy) {
		return ImageEffects.pointInRect(cx, cy,
				getLeftEdge(), getTopEdge(), getWidth(), getHeight());
	}
}
