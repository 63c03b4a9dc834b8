/*
 * Base for in-game sprites. It adds a numeric kind tag with group predicates, and a layer kept at
 * 1 or 2. It registers and removes itself through the menu, and tests whether it is off the
 * camera's horizontal range or below the map. It also probes tiles and solid sprites at its head
 * and foot, and tests hit-box collision through its animation holder. The hooks ignores,
 * onHitActor and onHitPlayer do nothing here and are overridden by subclasses.
 */
package app.sprite3;

import app.game.Player;
import app.game.Player2;
import app.game.stage.StageScreen;
import com.bravotix.SceneManager;
import app.actor.Mover;

/**
 * 游戏内精灵的公共父类.
 */
public class Sprite extends app.sprite2.Sprite {

	
    /**
     * Subclasses set this in their constructors, and the predicates below compare against it.
     */
    public byte kind = -1; //-1未知
    public byte layer = 1; //取值1或2

    public Sprite() {
    }

    public void setKind(byte vKind) {
        this.kind = vKind;
    }

    
    public boolean isKindEighteen() {
        return this.kind == 18;
    }

    
    public boolean isKindOne() {
        return this.kind == 1;
    }
    
    public boolean isKindThirteen() {
        return this.kind == 13;
    }
    
    public boolean isKindThirtyFour() {
        return this.kind == 34;
    }

    
    /**
     * Nine kinds count as hazards. Any other kind, including -1, gives false.
     */
    public boolean isHazardKind() {
        return (this.kind == 2)
        		|| (this.kind == 3)
                || (this.kind == 9)
                || (this.kind == 8)
                || (this.kind == 10)
                || (this.kind == 11)
                || (this.kind == 31)
                || (this.kind == 30)
                || (this.kind == 32);
    }

    
    /**
     * In the shown subclasses, kind 4 is ShieldSprite and kind 17 is ChasingSprite.
     */
    public boolean isPickupKind() {
        return (this.kind == 4)
    			|| (this.kind == 17);
    }

    
    /**
     * In the shown subclasses, kinds 18, 1 and 33 are DropSprite, BouncingSprite and
     * ShooterSprite.
     */
    public boolean isSolidKind() {
        return this.kind == 18
        		|| (this.kind == 1)
        		|| (this.kind == 33);
    }

    
    public boolean isKindSix() {
        return this.kind == 6;
    }

    /**
     * 加入场景.
     */
    public void register() {
        SceneManager.menu.addComponent(this);
    }

    /**
     * 从场景移除.
     */
    public void remove() {
        SceneManager.menu.removeComponent(this);
    }

    /**
     * This is always false here and may be overridden.
     */
    public boolean isDead() {
        return false;
    }

    /**
     * 是否超出屏幕左右范围或世界底部.
     * @return 超出则为true
     */
    public boolean isOffScreen() {
        if (isBelowWorld()) {
            return true;
        }
        // The centre may go up to half a width past either screen edge. With camera 1000, screen
        // width 240 and width 32, the sprite is off screen when x < 984 or x > 1256.
        int RangeX = this.getWidth() / 2;
        return this.x < SceneManager.menu.stage.getCameraX() - RangeX
        		|| this.x > SceneManager.menu.stage.getCameraX() + StageScreen.screenWidth + RangeX;
    }

    /**
     * 是否超出世界底部.
     * @return true为当前的y坐标超出底部y坐标
     */
    public boolean isBelowWorld() {
        // The test uses the centre y against the map height, so the sprite counts as below the
        // world once it is half under the bottom.
        return this.y > SceneManager.menu.stage.getMapHeight();
    }

    /**
     * 是否忽略与该角色的碰撞.
     */
    public boolean ignores(Mover vActor) {
        return false;
    }

    /**
     * 触碰角色事件.
     */
    public void onHitActor(Player vActor) {
    }

    /**
     * 接触主角事件.
     */
    public void onHitPlayer(Player2 vPlayer) {
    }

    public void setLayer(byte vLayer) {
        this.layer = vLayer;
        // Any value other than 1 or 2 falls back to 1, so setLayer(3) leaves layer 1.
        if (vLayer != 1 && vLayer != 2) {
        	this.layer = 1;
        } 
    }
    
    /**
     * 底部是否受阻.
     */
    public boolean blockedBelow() {
        // The tile at centre x and the bottom edge counts as blocked when it is not open.
        return this.isBlocked(this.x, getBottomEdge());
    }

    /**
     * 顶部是否受阻.
     */
    public boolean blockedAbove() {
    	return this.isBlocked(this.x, getTopEdge());
    }

    private boolean isBlocked(int tx, int ty) {
        return !SceneManager.menu.stage.isTileOpen(tx, ty);
    }

    /**
     * 脚下的实体精灵.
     */
    public app.sprite2.Sprite floorBelow() {
        int footY = this.y + (this.getHeight() >> 1);
        // This returns a solid sprite under the foot point, or null when there is none.
        return SceneManager.menu.findSolidSpriteAt(this.x, footY);
    }

    public app.sprite2.Sprite ceilingAbove() {
        int headY = this.y - (this.getHeight() >> 1);
        return SceneManager.menu.findSolidSpriteAt(this.x, headY);
    }
    
    public boolean collidesWith(app.sprite2.Sprite s) {
    	// Both holders' current frames are moved to screen coordinates before the intersection
    	// test. The call therefore also repositions the other sprite's frame.
    	this.holder.getCurrent().setPosition(getScreenX(), getScreenY());
    	s.holder.getCurrent().setPosition(s.getScreenX(), s.getScreenY());
        return this.holder.getCurrent().intersects(s.holder.getCurrent());
    }
}
