/*
 * A hazard that alternates between playing its non-looping animation and a 50-tick active phase.
 * When the animation finishes, active is set, the frame rewinds to 0 and the timer resets, and
 * after 50 ticks the animation plays again. Contact hurts the player from its x and turns Player
 * actors toward it, and a player in form 3 passes through.
 */
package game.entity;

import app.actor.Mover;
import com.bravotix.SceneManager;
import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import javax.microedition.lcdui.Graphics;

public class Pickup extends Sprite {
    private int timer;

    public Pickup() {
        attachWithLayer(GameRes.getSmogAnim(), Graphics.BOTTOM | Graphics.HCENTER);
        holder.getCurrent().setLooping(false);
    }
	private int duration = 50;
    private boolean active = false;
    /**
     * Calls holder.update directly instead of the base update, and only while inactive, so the
     * animation stays on frame 0 during the active ticks.
     */
    public void update() {
        if (active) {
            timer ++;
            if (timer >= duration) {
                active = false;
            }
        } else {
            holder.update();
            if (holder.getCurrent().isFinished()) {
                active = true;
                holder.getCurrent().setFrame(0);
                timer = 0;
            }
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
