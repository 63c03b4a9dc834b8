/*
 * A kind-17 pickup that starts on a random animation frame and is thrown with the velocity given
 * to setVelocity. While it has not landed, each update moves it under gravity 1 capped at 10, then
 * bounces it off sprites and tiles until a floor lands it. After landing it counts updates and
 * removes itself after 61 of them. Falling below the world removes it at any time. When the player
 * touches it, it is removed and index is added as points.
 */
package game.wave;

import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import com.game.core.Input;
import com.bravotix.SceneManager;

/**
 * 掉落的拾取物.
 */
public class ChasingSprite extends Sprite {
	
	private byte age = 0;
	private boolean landed = false;
	public int index;
	private int velocityX;
	private int velocityY;
	private int gravity = 1;
	
	public ChasingSprite() {
		super();
		this.attachWithLayer(GameRes.getLevelShareAnim(0), 33);
		// The starting frame comes from Input.random over the animation's frame count.
		this.holder.getCurrent().setFrame(Input.random(this.holder.getCurrent().frameCount));
		this.kind = 17;
	}
	
	/**
	 * 设置初速度
	 */
	public void setVelocity(int vX, int vY) {
		this.velocityX = vX;
		this.velocityY = vY;
	}

	@Override
	public void update() {
		super.update();
		if (!this.landed) {
			this.move();
            this.checkCollisions();
		} else {
			this.age++;
			// age passes 60 on the 61st update after landing, which keeps it well within the byte
			// range.
			if (this.age > 60) {
				this.remove();
			}
		}
		
		if (this.isBelowWorld()) {
			remove();
		}
	}
	
	private void checkCollisions() {
        // The sprite checks run first. If they land the pickup, the tile checks are skipped for
        // this frame.
        this.bounceOffSprites();
        if (this.landed) {
            return;
        }
        this.bounceOffTiles();
    }
	
	private void bounceOffSprites() {
		// The holder is moved to the current screen position so that the sprite lookup tests where
		// the pickup is now.
		this.holder.getCurrent().setPosition(this.getScreenX(), this.getScreenY());
        app.sprite2.Sprite targetBox = SceneManager.menu.findSpriteByState(holder);
        //碰到精灵则水平反弹
        if (targetBox != null) {
            // Reversing the X velocity places the pickup 2 pixels clear of the box on the side it
            // came from. For example, moving left at -3 against a right edge of 200 with width 16
            // gives x = 200 + 8 + 2 = 210 and a velocity of 3.
            if (this.velocityX < 0) {
                this.velocityX = -this.velocityX;
                this.x = targetBox.getRightEdge() + (this.getWidth() / 2) + 2;
            } else {
                this.velocityX = -this.velocityX;
                this.x = targetBox.getLeftEdge() - (this.getWidth() / 2) - 2;
            }
        }
        //是否在上边
        if (this.velocityY < 0) {
            targetBox = SceneManager.menu.findVisibleSpriteAt(this.x, this.getTopEdge());
            if (targetBox != null) {
                this.velocityY = 0;
                this.y = (targetBox.getBottomEdge() + this.getHeight());
            }
        } else if (this.velocityY > 0) {
            //是否落地
        	targetBox = SceneManager.menu.findSolidSpriteAt(this.x, this.getBottomEdge());
            if (targetBox != null) {
            	this.landed = true;
                this.velocityY = 0;
                this.y = targetBox.getTopEdge();
            }
        }
	}
	
    private void bounceOffTiles() {
        boolean blockedX;
        // The probe is on the side the pickup is moving toward. A zero X velocity probes the right
        // side.
        if (this.velocityX < 0) {
        	int leftX = this.x - (this.getWidth() / 2);
            blockedX = SceneManager.menu.stage.isTileBlockedSide(leftX, this.y)
            		|| SceneManager.menu.stage.isTileBlockedUp(leftX, this.y);
        } else {
        	int rightX = this.x + (this.getWidth() / 2);
            blockedX = SceneManager.menu.stage.isTileBlockedSide(rightX, this.y)
            		|| SceneManager.menu.stage.isTileBlockedUp(rightX, this.y);
        }
        if (blockedX) {
            // Only the direction flips here, and the position is left unchanged.
            this.velocityX = -this.velocityX;
        }
        
        boolean blockedY;
        if (this.velocityY < 0) {
        	int topY = this.getTopEdge();
            blockedY = SceneManager.menu.stage.isTileBlockedSide(this.x, topY)
            		|| SceneManager.menu.stage.isTileBlockedUp(this.x, topY);
            if (blockedY) {
            	this.velocityY = 0;
            }
        } else if (this.velocityY > 0){
        	int bottomY = this.getBottomEdge();
            blockedY = SceneManager.menu.stage.isTileBlockedSide(this.x, bottomY)
            		|| SceneManager.menu.stage.isTileBlockedUp(this.x, bottomY);
            if (blockedY) {
            	// y snaps down to its tile row before landing. With y 53 and tile 16, y becomes
            	// 48.
            	this.y -= this.y % SceneManager.menu.stage.getViewHeight();
                this.landed = true;
                this.velocityY = 0;
            }
        }
    }
    
	private void move() {
    	this.x += this.velocityX;
        this.y += this.velocityY;
        // Gravity is added after the position step, so a change in speed shows on the next frame.
        // Starting from -6, the speed reaches the cap of 10 after 16 updates.
        this.velocityY += this.gravity;
        if (this.velocityY > 10) {
            this.velocityY = 10;
        }
	}
    
    @Override
	public void onHitPlayer(Player2 vPlayer) {
		remove();
		// index is used as the number of points to add.
		SceneManager.menu.player.addPoints(index);
	}

	public void setIndex(int idx) {
		this.index = idx;
	}
}
