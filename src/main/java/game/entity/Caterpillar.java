/*
 * A moving platform whose segment code picks both its graphic and its motion: placeSegment maps
 * the code to a platform animation and chooseMover maps it to a PathMover type. Each update first
 * drops riders that have risen above it or walked off its sides. It then applies the PathMover's
 * step to itself and shifts every remaining rider by the same amount, so riders travel with it.
 * Actors join through onAttached, which records this platform as their host, and setPosition
 * stores the origin that PathMover measures travel from.
 */
package game.entity;

import app.actor.AnimatedActor;
import app.actor.Mover;
import com.landerex.ImageEffects;
import app.res.GameRes;
import app.sprite3.Sprite;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class Caterpillar extends Sprite {
	private PathMover path;
	byte fallTimer = 0, fallDelay = 10;
	private int halfWidth;
	private Vector riders = new Vector();
	public boolean steppedOn;
	public int originX, originY;
	public Caterpillar(int seg) {
		this.kind = 6;
		placeSegment(seg);
		chooseMover(seg);
	}

	/**
	 * Example: seg 313 gives 2 % 5 = 2, plus 5 because it is below 331, so animation 7; seg 333
	 * gives 22 % 5 = 2 with no offset, so animation 2. halfWidth is cached here for releaseRiders.
	 */
	private void placeSegment(int seg) {
		int n = (seg - 311) % 5;
		if (seg < 331) n += 5;
		attachWithLayer(GameRes.getPlatformAnim(n), Graphics.BOTTOM | Graphics.HCENTER);
		halfWidth = getWidth() / 2;
	}
	
	/**
	 * Quotients 0 to 4 select PathMover types 2, 3, 0, 1 and 4; for example seg 318 gives 7 / 5 =
	 * 1, a vertical type 3 that starts moving backward. Type 4 keeps PathMover's default forward
	 * flag.
	 */
	private void chooseMover(int seg) {
		int n = (seg - 311) / 5;
		if (n == 0) {
			path = new PathMover(this, 2);
			path.forward = true;
		} else if (n == 1) {
			path = new PathMover(this, 3);
			path.forward = false;
		} else if (n == 2) {
			path = new PathMover(this, 0);
			path.forward = true;
		} else if (n == 3) {
			path = new PathMover(this, 1);
			path.forward = false;
		} else if (n == 4) {
			path = new PathMover(this, 4);
		}
	}

	public void update() {
		releaseRiders();
		moveWithRiders();
	}

	private void moveWithRiders() {
		int[] a = path.nextMove(this);
		x += a[0];
		y += a[1];
		for (int i = 0; i < riders.size(); i ++) {
			AnimatedActor o = (AnimatedActor) riders.elementAt(i);
			o.move(a[0], a[1]);
		}
	}

	/**
	 * Walks the list backwards so removing a rider does not skip the next one. A rider is kept
	 * while 78 < a.x <= 122 when the platform is at x 100 with halfWidth 20 and the rider's half
	 * width is 10, since each side is widened by the rider's half width less 8.
	 */
	private void releaseRiders() {
		for (int i = riders.size() - 1; i >= 0; i --) {
			AnimatedActor a = (AnimatedActor) riders.elementAt(i);
			if (a.y < getTopEdge() || a.x <= x - halfWidth - a.getHalfWidth() + 8
					|| a.x > x + halfWidth + a.getHalfWidth() - 8) {
				riders.removeElement(a);
				// Clearing host detaches the rider, so it no longer follows this platform.
				a.host = null;
			}
		}
	}

	public void onAttached(Mover actor) {
		attach(actor);
	}

	public boolean ignores(Mover actor) {
		return true;
	}

	public void setPosition(int newX, int newY) {
		super.setPosition(newX, newY);
		originX = newX;
		originY = newY;
	}

	/**
	 * True for the falling type 4 from construction, whether or not it has started to fall.
	 */
	public boolean isDead() {
		return path.moveType == 4;
	}

	public boolean isVisible() { return false; }

	/**
	 * A repeated attach is ignored. On the falling type, the first rider sets steppedOn, which
	 * starts PathMover's fall countdown.
	 */
	private void attach(Mover actor) {
		if (riders.contains(actor)) {
			return;
		}
		riders.addElement(actor);
		actor.host = this;
		if (path.moveType == 4) {
			steppedOn = true;
		}
	}

	public boolean containsPoint(int cx, int cy) {
		return ImageEffects.pointInRect(cx, cy,
				getLeftEdge(), getTopEdge(), getWidth(), getHeight());
	}
}
