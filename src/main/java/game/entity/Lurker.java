/*
 * A sprite that stays on frame 0 until the scene player comes within 20 pixels horizontally and 50
 * pixels vertically. It then plays its full frame range, and returns to frame 0 once the player
 * leaves. The hidden flag records which range is set, so each range is applied only when the
 * player's nearness changes. Touching the player hands this sprite to the scene's findSpriteByHit.
 */
package game.entity;

import com.bravotix.SceneManager;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import javax.microedition.lcdui.Graphics;

public class Lurker extends Sprite {

    private boolean hidden = false;

    public Lurker() {
        setKind((byte) 9);
        attachWithLayer(GameRes.getMini01SecondAnim(), Graphics.BOTTOM | Graphics.HCENTER);
        holder.getCurrent().setRange(0, 0);
    }

    public void update() {
        super.update();
        if (!hidden) {
            if (playerNear()) {
                holder.getCurrent().setRange(0, holder.getCurrent().frameCount - 1);
                hidden = true;
            }
        } else {
            if (!playerNear()) {
                holder.getCurrent().setRange(0, 0);
                hidden = false;
            }
        }
    }

    private boolean playerNear() {
        // Both bounds are strict, so a player exactly 20 pixels away horizontally is not near.
        return (Math.abs(SceneManager.menu.player.x - x) < 20 && Math.abs(SceneManager.menu.player.y - y) < 50);
    }

    public void onHitPlayer(Player2 p) {
        SceneManager.menu.findSpriteByHit(this);
    }
}
