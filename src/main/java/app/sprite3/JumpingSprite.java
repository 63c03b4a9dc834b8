/*
 * A sprite that arcs across the level. Each move adds a fixed horizontal velocity and a vertical
 * velocity, and each applyGravity adds 2 to the vertical one. When falling meets a tile or a solid
 * sprite underfoot, the sprite snaps on top and rebounds upward at jumpHeight. When rising meets a
 * ceiling tile or sprite, it snaps below and stops rising. Callers such as BouncingSprite call
 * move and then applyGravity once per frame. hasWallAhead and turnAtEdge let subclasses detect
 * obstacles on the side the sprite faces.
 */
package app.sprite3;

import com.bravotix.SceneManager;

/**
 * 跳跃怪物基类，属于公共父类.
 */
public class JumpingSprite extends Sprite{

	//	跳动
	private int jumpWidth = 12;
	private int jumpHeight = 8;
	/**
	 * Horizontal velocity, which is negative when direction is 1. A positive vertical velocity
	 * moves the sprite down, because y grows downward.
	 */
	private int jumpVelocityX; //上下跳动的2个速度，速度为正则下落
    private int jumpVelocityY;
    //方向
 	public byte direction;
    
    public void setJumpSpeed(int vSpeed) {
    	this.jumpWidth = vSpeed;
    	// The X velocity is recomputed from the current direction. The constructor sets direction
    	// before any caller can reach this.
    	this.jumpVelocityX = (this.direction == 1 ? -vSpeed : vSpeed);
    }
    
    public void setJumpHeight(int vPh) {
    	// Only the rebound strength changes. The current vertical velocity keeps its value until
    	// the next landing.
    	this.jumpHeight = vPh;
    }
    
	/**
	 * @param direction 值为1则移动速度为负
	 */
	public JumpingSprite(byte direction) {
		//方向
		this.direction = direction;
		//初始化速度
		this.jumpVelocityX = (this.direction == 1 ? -this.jumpWidth : this.jumpWidth);
		// The sprite starts at +jumpHeight, so it moves downward first. With the default of 8, it
		// falls 8 pixels on the first move.
		this.jumpVelocityY = this.jumpHeight;
	}
	
	/**
     * 按当前速度移动.
     */
    public void move() {
        this.x += this.jumpVelocityX;
        this.y += this.jumpVelocityY;
    }

    /**
     * 重力设置
     */
    public void applyGravity() {
    	// After a rebound at -8, successive calls give -6, -4, -2, 0 and then 2. The sprite rises
    	// for four calls before it starts falling.
    	this.jumpVelocityY += 2;
    	
    	// The || checks the tile first and only looks for a platform when no tile is hit.
    	// Whichever matches snaps y.
    	if(this.jumpVelocityY > 0) { //下落
    		if (landsOnTile() || landsOnPlatform()) {
    			this.jumpVelocityY = -this.jumpHeight; 
            }
        } else if (this.jumpVelocityY < 0){ //弹起
        	if (hitsCeilingTile() || hitsPlatformAbove()) {
        		this.jumpVelocityY = 0;
            }
        } 
    }
    
    private boolean hitsCeilingTile() {
        int occupiedX = this.x;
        // y is the centre, so the head lies half the height above it.
        int headY = this.y - (this.getHeight() >> 1);
        if (!SceneManager.menu.stage.isTileBlockedSide(occupiedX, headY)) {
            return false;
        }
        int tileSize = SceneManager.menu.stage.getViewHeight();
        // getViewHeight() serves as the tile size. With tile 16 and headY 37, the head goes to 37
        // - 5 + 16 = 48, the top of the next row down, and the centre is placed half a height
        // below that.
        this.y = headY - (headY % tileSize) + tileSize 
        		+ (this.getHeight() >> 1);
        return true;
    }
    
    private boolean landsOnTile() {
        int occupiedX = this.x;
        int footY = this.y + (this.getHeight() >> 1);
        
        // The foot counts as blocked if the tile is blocked either from above or from the side.
        if (!SceneManager.menu.stage.isTileBlockedUp(occupiedX, footY)
                && !SceneManager.menu.stage.isTileBlockedSide(occupiedX, footY)) {
            return false;
        }
        // With footY 53 and tile 16, the foot snaps to 53 - 5 = 48, the top of its tile row, and
        // the centre is placed half a height above.
        this.y = footY - (footY % SceneManager.menu.stage.getViewHeight())
        		- (this.getHeight() >> 1);
        return true;
    }
    
    /**
     * 如果头顶头有一个平台，在顶部被捕捉到.
     */
    private boolean hitsPlatformAbove() {
        app.sprite2.Sprite ceiling = ceilingAbove();
        if (ceiling != null) {
            // The centre is placed half its own height below the ceiling sprite's y.
            this.y = ceiling.y 
            		+ (this.getHeight() >> 1);
            return true;
        }
        return false;
    }
    
    /**
     * 脚底有一个平台时停在其上.
     */
    private boolean landsOnPlatform() {
        app.sprite2.Sprite floor = floorBelow();
        if (floor != null) {
            // The sprite sits on the floor sprite. With floor.y 100, floor height 20 and its own
            // height 16, y becomes 100 - 20 - 8 = 72.
            this.y = floor.y 
            		- floor.getHeight() 
            		- (this.getHeight() >> 1);
            return true;
        }
        return false;
    }
    
    public boolean hasWallAhead() {
        if (direction == 1) {
        	// This probes the leading edge, half a width from the centre on the facing side, at
        	// centre height.
        	int pos = this.x - this.getWidth() / 2;
            return SceneManager.menu.stage.isTileBlockedSide(pos, this.y)
            		|| SceneManager.menu.stage.isTileBlockedUp(pos, this.y);
        } else {
        	int pos = this.x + this.getWidth() / 2;
        	return SceneManager.menu.stage.isTileBlockedSide(pos, this.y)
            		|| SceneManager.menu.stage.isTileBlockedUp(pos, this.y);
        }
    }
    
    /**
     * The holder is used to look up an overlapping sprite, and x is snapped flush against that
     * sprite's near edge, returning true. Direction is not changed here.
     */
    public boolean turnAtEdge() {
        if (this.direction == 1) {
        	app.sprite2.Sprite rightBoundary = SceneManager.menu.findSpriteByState(this.holder);
            if (rightBoundary != null) {
                this.x = rightBoundary.getRightEdge() + (this.getWidth() >> 1);
                return true;
            }
        } else {
            app.sprite2.Sprite leftBoundary = SceneManager.menu.findSpriteByState(this.holder);
            if (leftBoundary != null) {
                this.x = leftBoundary.getLeftEdge() - (this.getWidth() >> 1);
                return true;
            }
        }

        return false;
    }
}
