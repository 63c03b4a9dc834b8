/*
 * A sprite that walks horizontally with a signed velocityX and falls under a gravity of +2 per
 * update. Each update removes the sprite if it is below the world. Otherwise it moves, and if it
 * is now inside a blocked tile it snaps to the tile row and damps the fall into a small bounce.
 * Gravity is skipped on that frame and applied on the others.
 */
package app.sprite3;

import com.bravotix.SceneManager;

/**
 * 行走怪物基类，属于公共父类.
 */
public class WalkingSprite extends Sprite {
	//方向
	public byte direction;
	//移动速度
	public int velocityX;
	public int velocityY;

	public WalkingSprite(byte vDirection) {
		this.direction = vDirection;
	}
	
	public void setSpeed(int vSpeed) {
		// The sign comes from direction. For example, setSpeed(5) with direction 1 gives -5.
		this.velocityX = (this.direction == 1 ? -vSpeed : vSpeed);
	}
	
	@Override
	public void update() {
		if (isBelowWorld()) { //超出世界，移除
			remove();
			return;
		}
		move();
		if (landIfBlocked()) {
            return;
        }
		// Gravity runs only when no ground was found on this frame.
		applyGravity();
	}
	
	public void move() {
		this.x += this.velocityX;
		this.y += this.velocityY;
	}
	
	/**
     * 重力设置.
     */
    public void applyGravity() {
    	this.velocityY += 2;
    }
    
    public boolean landIfBlocked() {
    	if (collidesGround()) {
    		if (this.velocityY > 0) {
    			// The downward speed becomes a quarter as much upward speed, using integer
    			// division. For example, 12 becomes -3, while 10 becomes -2. Any result within 2
    			// of zero is set to 0, so 10 settles at once.
    			this.velocityY = 0 - this.velocityY / 4;
    			if (Math.abs(this.velocityY) <= 2) { 
                    this.velocityY = 0;
                }
    		}
    		return true;
    	}
    	return false;
    }

    
    private boolean collidesGround() {
        int occupiedX = this.x;
        int occupiedY = this.y;
        if (!SceneManager.menu.stage.isTileBlockedSide(occupiedX, occupiedY)) {
            return false;
        }
        //已嵌入地面，在此拉开
        this.y = occupiedY - occupiedY % SceneManager.menu.stage.getViewHeight();
        return true;
    }
}
