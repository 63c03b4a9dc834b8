/*
 * Holds the shared state of one game scene and the lookups that scan it. Subclasses override
 * update, render and the state queries, which here do nothing or return false. Player actors go
 * into sprites, while components holds Sprite objects. Each find method that returns a Sprite
 * scans components front to back and returns the first match, or null when none matches. The
 * static fields hold the level, lives and screen geometry shared by all scenes.
 */
package app.game.stage;

import app.game.Player;
import app.game.Player2;
import app.sprite3.Sprite;
import app.sprite.GameMap;
import com.game.core.Input;
import com.landerex.StateGroup;
import app.actor.AnimatedActor;
import app.actor.Mover;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BaseScene {
	
	public static int currentLevel= 0;
	public static int lives = 0;
	
    /**
     * Copied from Input once, when the class is initialized; centerX and centerY are halves of
     * these copies (a width of 240 gives centerX 120), so later changes to Input's values never
     * reach them.
     */
    public static int screenWidth=Input.screenWidth;
    public static int screenHeight=Input.screenHeight;

    public static int centerX=BaseScene.screenWidth >>1;
    public static int centerY=BaseScene.screenHeight >>1;
	
	public GameMap stage;          
	public Player2 player;

	public Vector sprites=new Vector();//放角色
	public Vector components=new Vector();
	public Vector overlays=new Vector();
    
    public Sprite focusWidget;  
    
    public void update(){

    }

    public void render(Graphics g){
    	
    }
    
    /**
     * Null is ignored but duplicates are not checked, so adding a player twice stores two entries
     * and removeEntity takes out only the first.
     */
    public void addEntity(Player p){
       if(p==null) return;
       sprites.addElement(p);
    }
    
    public void removeEntity(Player p){
       sprites.removeElement(p);
    }
    
    public void addComponent(Sprite s){
       if(s==null) return;
       components.addElement(s);
    }
    
    public void removeComponent(Sprite s){
       components.removeElement(s);
    }
 
 
//依座標找圖元
public Sprite findVisibleSpriteAt(int x, int y){
    // Scans in insertion order, so the earliest-added match wins; only sprites whose isSolid()
    // returns false are tested.
    for(int i = 0; i < components.size(); i++){
        Sprite sp = (Sprite)components.elementAt(i);
        if(!sp.isSolid() && sp.containsPoint(x, y)){
            return sp;
        }
    }
    return null;
}
 
//依座標找所選圖元
public Sprite findSolidSpriteAt(int x, int y){
    for(int i = 0; i < components.size(); i++){
        Sprite sp = (Sprite)components.elementAt(i);
        // Only sprites whose isVisible() returns false are candidates.
        if(!sp.isVisible() && sp.containsPoint(x, y)){
            return sp;
        }
    }
    return null;
}
 
//依座標找無關圖元
public Sprite findSpriteAtExcept(Mover m, int x, int y){
    for(int i = 0; i < components.size(); i++){
        Sprite sp = (Sprite)components.elementAt(i);
        // Skips the sprite this mover is attached to, so a mover never finds itself.
        if(sp == m.host) continue;
        if(!sp.isVisible() && sp.containsPoint(x, y)){
            return sp;
        }
    }
    return null;
}
 
//依碰撞動態找圖元
public Sprite findSpriteByState(StateGroup st){
    for(int i = 0; i < components.size(); i++){
        Sprite sp = (Sprite)components.elementAt(i);
        // Compares the current shape of the sprite's holder with the current shape of the given
        // state group; only sprites whose isTouchable() returns false are tested.
        if(!sp.isTouchable() && sp.holder.getCurrent().intersects(st.getCurrent())){
            return sp;
        }
    }
    return null;
}

    //依角色前方三點掃描圖元
    public Sprite findBlockingSprite(AnimatedActor actor, int dir){
        // The probe column is the actor's leading edge: dir 1 looks at x minus half the width, and
        // any other dir looks at x plus half the width. For example, x 100, width 20 and dir 1
        // give 90.
        int offsetX = dir == 1 ? actor.x - (actor.getWidth() / 2) : actor.x + (actor.getWidth() / 2);
        int oy = actor.y;
        // Three separate passes probe at actor.y, then half a height up, then a full height up
        // plus 5. The lowest probe is checked against every component first, so a hit there wins
        // over an earlier-listed sprite hit higher up.
        for(int i = 0; i < components.size(); i++){
            Sprite sp = (Sprite)components.elementAt(i);
            if(!sp.isTouchable() && sp.containsPoint(offsetX, oy)){
                return sp;
            }
        }
 
        int halfH = actor.getHalfHeight();
        for(int i = 0; i < components.size(); i++){
            Sprite sp = (Sprite)components.elementAt(i);
            if(!sp.isTouchable() && sp.containsPoint(offsetX, oy - halfH)){
                return sp;
            }
        }
 
        int offsetY = actor.getHeight();
        for(int i = 0; i < components.size(); i++){
            Sprite sp = (Sprite)components.elementAt(i);
            if(!sp.isTouchable() && sp.containsPoint(offsetX, oy - offsetY + 5)){
                return sp;
            }
        }
 
        return null;
    }

    public void findSpriteByHit(Sprite hit){
    }
 
    //校验游戏结束
    public boolean isGameOver(){
        return false;
    }
 
    //校验过关
    public boolean isLevelDone(){
        return false;
    }
 
    //暂停变更
    public void onPauseChanged(boolean paused){
    }
}
