/*
 * A timed effect created when a BouncingSprite hits an enemy. It sits at the enemy's x and 8
 * pixels below its y, registers itself as the enemy's listener, and loops frames 0 to 7 of iceball
 * state 2. In state 0 it counts 80 updates and then starts fading in state 1, playing frame 8 to
 * the last frame once. When the fade finishes, it removes itself and clears the enemy's listener.
 * It reports itself solid, visible and touchable only in state 1.
 */
package game.wave;

import app.res.GameRes;
import app.sprite3.Sprite;
import game.enemy.BaseEnemy;

/**
 * 限时拖影效果
 */
public class ExpiringSprite extends Sprite {

	
	private BaseEnemy target;
	private byte timer = 0;
	private final BouncingSprite owner;
	private byte state;
	
	public ExpiringSprite(BouncingSprite vOwner, BaseEnemy vTarget) {
		super();
		this.owner = vOwner;
		this.holder = GameRes.getIceballAnim();
		
		// Nothing sets layer before this line, so it still holds the default of 1 and the
		// transform is 2.
		this.holder.setTransformAll(layer == 1 ? 2 : 0);
		
		this.holder.setCurrent(2);
		this.holder.getCurrent().setRange(0, 7);
		this.holder.getCurrent().setLooping(true);
		this.holder.setAlignmentAll(33);
		
		this.target = vTarget;
		this.x = vTarget.x;
		this.y = vTarget.y + 8;
		vTarget.setListener(this);
		
		this.state = 0;
	}
	
	@Override
	public boolean isSolid() {
		return this.state != 0;
	}
	
	@Override
	public void update() {
		
		super.update();
		
		switch (this.state) {
		case 0: //限时
			this.countDown();
			break;
		case 1: //结束
			this.waitForEnd();
			break;
		default:
			break;
		}
	}
	
	/**
     * 消散
     */
    public void fade() {
        this.holder.setCurrent(2); //消散
        // The fade plays from frame 8 to the last frame, without looping, so isFinished can become
        // true.
        this.holder.getCurrent().setRange(8, this.holder.getCurrent().frameCount - 1);
        this.holder.getCurrent().setLooping(false);
    }
    
	// 计数80
	private void countDown() {
		// The timer counts 0 to 80, so the fade starts on the 81st update. That stays within the
		// byte range.
		if (this.timer < 80) {
			this.timer++;
		} else {
			this.fade();
			this.state = 1;
		}
	}

	private void waitForEnd() {
		// 移除
		if (this.holder.getCurrent().isFinished()) {
			this.remove();
			this.target.clearListener();
			return;
		}
	}

	@Override
	public boolean isVisible() {
		return this.state != 0;
	}

	@Override
	public boolean isTouchable() {
		return this.state != 0;
	}
}
