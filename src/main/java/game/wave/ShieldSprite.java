/*
 * A kind-4 pickup whose appearance depends on vType - 401. An offset of -1 plays frames 10 to 18
 * of levelShareFrames[15] once. Any other offset uses the level-share animation at that offset,
 * starting on a random frame. When the player touches an inactive shield, it is removed and a
 * Countdown with animation offset + 2 is registered at its position. Offset 0 then gives 1 point,
 * or 1 HUD score when the game is over, and any other offset gives 10 points. While active, update
 * lifts the sprite for four frames and removes it once its animation finishes.
 */
package game.wave;

import app.game.Hud;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;

/**
 * 可拾取的道具实体.
 */
public class ShieldSprite extends Sprite {

	public boolean active = false;
    private int offset;
    private byte frame = 0;
    // 每帧上升距离
    private int riseSpeed = 12;
    // 上升距离的变化量
    private int riseChange = -3;

    public ShieldSprite(int vType) {
        this.kind = 4;
        // For example, vType 401 gives offset 0 and vType 400 gives -1.
        this.offset = vType - 401;
        StateGroup sp = this.makeSprite();
        this.attachTo(sp);
        sp.setAlignmentAll(33);
        if (this.offset != -1) {
            sp.getCurrent().setFrame(Input.random(sp.getCurrent().frameCount));
        }
    }

    
    private StateGroup makeSprite() {
        if (this.offset == -1) {
        	AnimatedSprite frames = GameRes.levelShareFrames[15].copy();
        	frames.setLooping(false);
        	frames.setRange(10, 18);
        	return new StateGroup(frames);
        }
        return GameRes.getLevelShareAnim(this.offset);
    }
    
    private StateGroup makeNext() {
        // The follow-up effect uses the animation two slots past this pickup's own. An offset of
        // -1 therefore uses slot 1.
        return GameRes.getLevelShareAnim(this.offset + 2);
    }
    
    @Override
	public void onHitPlayer(Player2 vPlayer) {
        if (this.active) {
            return;
        }
        this.remove();
        this.emit();
        if (this.offset == 0) {
            if (SceneManager.menu.isGameOver()) {
                Hud.addScore(1);
            } else {
            	vPlayer.addPoints(1);
            }
        } else {
        	vPlayer.addPoints(10);
        }
    }
    
    private void emit() {
    	Countdown s = new Countdown();
    	s.attachWithLayer(this.makeNext(), 33);
    	s.setPosition(this.x, this.y);
        s.register();
    }

    @Override
	public void update() {
		if (this.active) {
			if (this.holder.getCurrent().isFinished()) {
				this.remove();
				return;
			}
			// After four frames, the rise stops and only the normal update runs.
			if (this.frame >= 4) {
				super.update();
				return;
			}
			// The rise per frame goes 12, 9, 6 and 3, for a total lift of 30 pixels.
			this.y -= (this.riseSpeed);
			this.riseSpeed += this.riseChange;
			this.frame++;
		} else {
			super.update();
		}
	}
}
