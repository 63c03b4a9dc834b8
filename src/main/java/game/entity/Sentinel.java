/*
 * A guard that is inert until startGuard() is called. It then plays its non-looping animation once
 * and returns to idle when that finishes, staying in the scene. Contact costs a life through the
 * level scene's session unless the player is already waiting, and it then puts the player into the
 * waiting state.
 */
package game.entity;

import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import app.game.stage.LevelScene;
import javax.microedition.lcdui.Graphics;

public class Sentinel extends Sprite {
    private boolean guarding = false;

    public Sentinel() {
        setKind((byte) 10);
        holder = GameRes.getMini02SecondAnim();
        attachWithLayer(holder, Graphics.BOTTOM | Graphics.HCENTER);
        holder.setCurrent(0);
        holder.getCurrent().setLooping(false);
    }

    public void startGuard() {
        guarding = true;
        // Rewinds so the full animation plays before isIdle turns true again.
        holder.getCurrent().setFrame(0);
    }

    public boolean isIdle() {
        return !guarding;
    }

    public void update() {
        if (!guarding) return;
        super.update();
        if (holder.getCurrent().isFinished()) {
            guarding = false;
        }
    }

    public void onHitPlayer(Player2 p) {
		if (p.isWaiting()) return;
        p.startWaiting();
		LevelScene.session.loseLife();
    }
}
