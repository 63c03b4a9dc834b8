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
        group.getCurrent().setLooping(false);
    }
	private int duration = 50;
    private boolean active = false;
    public void update() {
        if (active) {
            timer ++;
            if (timer >= duration) {
                active = false;
            }
        } else {
            group.update();
            if (group.getCurrent().isFinished()) {
                active = true;
                group.getCurrent().setFrame(0);
                timer = 0;
            }
        }
    }

    public void onHitActor(Player a) {
        a.faceTarget(x);
    }

    public void onHitPlayer(Player2 p) {
		p.moveHorizontal(x);
	}

    public boolean ignoresContact(Mover a) {
        if (a == SceneManager.menu.player && SceneManager.menu.player.state5 == 3) {
            return true;
        }
        return super.ignoresContact(a);
    }
}
