/*
 * A sprite that moves only horizontally, by slideSpeed per applyGravity call. It moves left when
 * facing is 1 and right otherwise, and the call makes no vertical change. hasWallAhead checks the
 * tiles at the leading edge so that subclasses can stop or land.
 */
package app.sprite3;

import com.bravotix.SceneManager;

/**
 * 游走怪物基类，属于公共父类.
 */
public class SlidingSprite extends Sprite {
	public int slideSpeed; //滑行速度
	public byte facing;
	
	public SlidingSprite(byte vFacing) {
		this.facing = vFacing;
	}
	
	public void setSlideSpeed(int vSpeed) {
		this.slideSpeed = vSpeed;
	}
	
    /**
     * 按朝向水平移动.
     */
    public void applyGravity() {
    	// With speed 15 and facing 1, x drops by 15 per call. Any other facing value adds 15.
    	if (this.facing == 1) {
            this.x -= this.slideSpeed;
        } else {
            this.x += this.slideSpeed;
        }
	}
	
    /**
     * 前方是否碰到平台或实体.
     * @return 结果
     */
	public boolean hasWallAhead() {
        if (this.facing == 1) {
        	// The probe point is half a width ahead of the centre on the facing side, at centre
        	// height.
        	int pos = this.x - this.getWidth() / 2;
            return SceneManager.menu.stage.isTileBlockedSide(pos, this.y)
            		|| SceneManager.menu.stage.isTileBlockedUp(pos, this.y);
        } else {
        	int pos = this.x + this.getWidth() / 2;
        	return SceneManager.menu.stage.isTileBlockedSide(pos, this.y)
            		|| SceneManager.menu.stage.isTileBlockedUp(pos, this.y);
        }
    }
}
