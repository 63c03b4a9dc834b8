/*
 * An invisible, non-solid, untouchable marker whose type code picks one of four shared animations
 * and decides what happens when a Player2 detaches from it. Types 501 to 503 spawn a ShieldSprite,
 * award a point and finish at once. Types 504 to 506 do the same on each detach but finish only
 * after the tenth. Types 507 to 509 drop a FallingSprite of variant 0 to 2 and finish. finish
 * swaps to animation 4 and sets empty_done, so any later detach does nothing.
 */
package game.wave;

import app.actor.Mover;
import com.landerex.StateGroup;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import javax.microedition.lcdui.Graphics;

public class WaveController extends Sprite {
	private int type;
	private byte erased = 0;
	private boolean empty_done = false;
	public WaveController(int t) {
		kind = 5;
		type = t;
		attachTo(pickSprite());
		holder.setAlignmentAll(Graphics.BOTTOM | Graphics.HCENTER);
	}

	/**
	 * Any code outside 501 to 509 falls back to animation 0.
	 */
	private StateGroup pickSprite() {
		StateGroup anim;
		switch(type) {
			case 501: case 504:
				anim = GameRes.getLevelShareOffsetAnim(0); break;
			case 502: case 505:
				anim = GameRes.getLevelShareOffsetAnim(1); break;
			case 503: case 506:
				anim = GameRes.getLevelShareOffsetAnim(2); break;
			case 507: case 508: case 509:
				anim = GameRes.getLevelShareOffsetAnim(3); break;
			default:
				anim = GameRes.getLevelShareOffsetAnim(0); break;
		}
		return anim;
	}

    public void onDetached(Mover actor) {
		if (empty_done) return;
		Player2 p = (Player2) actor;
		switch(type) {
			case 501: case 502: case 503:
				spawnEffect();
				finish();
				p.addPoints(1);
				break;
			case 504: case 505: case 506:
				spawnEffect();
				p.addPoints(1); // give player points
				erased ++;
				// The tenth detach runs finish; empty_done then blocks later calls, so erased
				// stays at 10.
				if (erased == 10) {
					finish();
				}
				break;
			case 507:
				spawnBullet(0);
				finish();
				break;
			case 508:
				spawnBullet(1);
				finish();
				break;
			case 509:
				spawnBullet(2);
				finish();
				break;
		}
	}

	private void finish() {
		// Alignment is reapplied to the newly attached group, as in the constructor.
		attachTo(GameRes.getLevelShareOffsetAnim(4));
		holder.setAlignmentAll(Graphics.BOTTOM | Graphics.HCENTER);
		empty_done = true;
	}
	
	private void spawnEffect() {
		ShieldSprite e = new ShieldSprite(400);
		// With bottom alignment y is the bottom edge, so y minus the height places the effect at
		// the top.
		e.setPosition(x, (y - getHeight()));
		e.active = true;
		e.register();
	}
	
	private void spawnBullet(int i) {
		FallingSprite e = new FallingSprite(this, i);
		e.setPosition(x, (y - getHeight()));
		e.register(); 		
	}

    public boolean isVisible() { return false; }

	public boolean isSolid() { return false; }

	public boolean isTouchable() { return false; }
}
