/*
 * A one-shot hazard that stays inert and undrawn until light() is called, then plays its
 * non-looping animation once and removes itself when that animation finishes. Touching the player
 * costs a life through the play scene's game data. This only happens when the player is not
 * already waiting, and it then starts the waiting state, so repeated contact within that window
 * costs nothing more.
 */
package game.entity;

import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import app.game.stage.PlayScene2;
import javax.microedition.lcdui.Graphics;

public class Beacon extends Sprite {

    private boolean lit = false;

    public Beacon() {
        setKind((byte) 11);
        holder = GameRes.getMini03LastAnim();
        attachWithLayer(holder, Graphics.BOTTOM | Graphics.RIGHT);
        holder.setCurrent(0);
        holder.getCurrent().setLooping(false);
    }

    /**
     * Rewinds to frame 0 so the whole animation plays from the start before isOn reports
     * completion.
     */
    public void light() {
        lit = true;
        holder.getCurrent().setFrame(0);
    }

    /**
     * Reports whether the non-looping animation has finished, not the lit flag.
     */
    public boolean isOn() {
        return holder.getCurrent().isFinished();
    }

    public void update() {
        if (!lit) return;
        super.update();
        if (isOn()) {
            lit = false;
            remove();
        }
    }

    public void paint(Graphics g) {
        if (!lit) return;
        super.paint(g);
    }

    public void remove() {
        super.remove();
    }

    public void onHitPlayer(Player2 p) {
        if (p.isWaiting()) return;
        p.startWaiting();
		PlayScene2.gameData.loseLife();
     }
}
