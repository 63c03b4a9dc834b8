/*
 * An item dropped by a WaveController at one of three levels, tagged with kind 14, 15 or 16. Its
 * frames come from levelShareFrames at 9 + level * 2, which gives 9, 11 or 13. It starts rising at
 * -4. Each update first checks collisions: a blocked tile above turns it to fall at 4, and a
 * blocked tile below lands it and stops its animation looping. It falls only until it has landed.
 * When the player touches it, the player state changes to 1, 2 or 4 and the item is removed.
 */
package game.wave;

import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;

/**
 * 掉落的道具实体.
 */
class FallingSprite extends Sprite {

    private int level; //三种类型0,1,2
    private int gravity = 2;
    private int velocityY = -4;
    private boolean landed = false;
    private final WaveController wave;

    /**
     * 传入道具类型，三个道具放到一个类中处理.
     * @param vLevel 0 1 2
     */
    FallingSprite(WaveController vActor, int vLevel) {
        this.level = vLevel;
        this.wave = vActor;
        //根据type获取相应的图片帧
        this.attachTo(createSprite());
        
        switch (this.level) {
        case 0:
        	this.setKind((byte) 14);
			break;
		case 1:
			this.setKind((byte) 15);
			break;
		case 2:
			this.setKind((byte) 16);
			break;
		default:
			break;
		}
    }

    
	/**
     * 重力下降.
     */
    private void fall() {
        this.y += this.velocityY;
        // Gravity is added only while the speed is below 2. From -4, y steps by -4, -2, 0, 2, 2
        // and so on. After hitting a ceiling, the speed stays at 4.
        if (this.velocityY < this.gravity) {
            this.velocityY += this.gravity;
        }
    }
    
	@Override
	public void update() {

		if (!this.landed) {
			if (this.velocityY < 0
	                && this.blockedAbove()) {
				this.velocityY = 4;
	        } else if (this.velocityY > 0
	                && this.blockedBelow()) {
				// Once landed, neither the collision checks nor fall run again.
				this.landed = true;
	        	this.holder.getCurrent().setLooping(false);
	        }
		}
		
		super.update();
		
		if (!this.landed) { //降落
			this.fall();
		}
	}
	
	private StateGroup createSprite(){
		AnimatedSprite frames = GameRes.levelShareFrames[9 + this.level * 2].copy();
		return new StateGroup(frames);
	}
	
	/**
     * 碰到道具后主角要切换的状态.
     */
    private byte stateForLevel() {
        switch (this.level) {
	        case 0:
	            return 1;
	        case 1:
	            return 2;
	        case 2:
	            return 4;
	        default:
	            // A level outside 0 to 2 maps to state 0, and the constructor then leaves kind at
	            // -1.
	            return 0;
        }
    }
    
	@Override
	public void onHitPlayer(Player2 vPlayer) {
        SceneManager.menu.player.changeState(this.stateForLevel());
		this.remove();
	}
}
