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
        group = GameRes.getMini02SecondAnim();
        attachWithLayer(group, Graphics.BOTTOM | Graphics.HCENTER);
        group.setCurrent(0);
        group.getCurrent().setLooping(false);
    }

    public void startGuard() {
        guarding = true;
        group.getCurrent().setFrame(0);
    }

    public boolean isIdle() {
        return !guarding;
    }

    public void update() {
        if (!guarding) return;
        super.update();
        if (group.getCurrent().isFinished()) {
            guarding = false;
        }
    }

    public void onHitPlayer(Player2 p) {
		if (p.resumeMove()) return;
        p.decelerate();
		LevelScene.gameData.update();
    }
}
