/*
 * Gives default behaviour for a player-like animated actor: most capability checks return a fixed
 * value, and the rest act on the shared scene held in SceneManager.menu. tryAttach scans that
 * scene's components for one to hand this actor to, chooseDirection turns toward the scene's
 * player, and addToList and removeFromList add the actor to that scene and take it out again.
 * State 10 marks dying; faceTarget sets it and isDying reads it.
 */
package app.game;

import app.actor.AnimatedActor;
import app.sprite3.Sprite;
import app.res.GameRes;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;
import game.wave.Countdown;

import java.util.Vector;

public class Player extends AnimatedActor {

    private boolean hurtsOnTouch = true;
    public boolean canMove = true;
    public boolean marked = false;

    public boolean isOnGround() {
        return false;
    }
    public boolean isInWater() {
        return false;
    }
    public boolean isDying() {
        return state == 10;
    }
    public boolean show() {
        return sprite.getCurrent().isFinished();
    }
    public void handleInput() {
    updateState();
    }
    public void updateState() {
    }
    public void onTouchGround() {
    }
    public void faceTarget(int targetX)
    {
        // Enters the dying state and stops horizontal motion; facing becomes 1 when the target
        // lies to the right, otherwise 2, including when x is equal.
        setState((byte) 10);
        if(x < targetX) {
            facing = 1;
        }
        else {
            facing = 2;
        }
        velX = 0;
    }
    public void fallAway() {
        // rise for the first ticks, then fall faster
        if(!sprite.getCurrent().isFinished()) {
            // While the current animation plays, timer is held at 0, so the rise starts only once
            // it ends; timer values 0 to 3 then lift y by 5 per call, 20 in all, and each later
            // call drops it by 12.
            timer = 0;
        } else if(timer < 4) {
            y -= 5;
        }
        else {
            y += 12;
        }
    }
    public boolean tryAttach() {
        Vector actors = SceneManager.menu.components;
        // Every component is cast to Sprite; the first solid or kind-six one this actor can move
        // to receives onHitActor, and the scan ends with true.
        for(int i = 0; i < actors.size(); i++) {
            Sprite sprite = (Sprite) actors.elementAt(i);
            if(sprite.ignores(this)) {
                continue;
            }
            if(sprite.isSolidKind() || sprite.isKindSix())
            {
                if(canMoveTo(sprite)){
                    sprite.onHitActor(this);
                    return true;
                }
            }
        }

        return false;
    }
    public boolean canInteract() {
        return true;
    }
    public void addToList() {
        SceneManager.menu.addEntity(this);
    }
    public void removeFromList() {
        SceneManager.menu.removeEntity(this);
    }
    public void chooseDirection() {
        // Turns only when the scene's player is within 50 pixels vertically; a player to the left
        // gives facing 1, otherwise 2.
        if(Math.abs(SceneManager.menu.player.y - y) <= 50) {
            if(SceneManager.menu.player.x < x)
            {
                setFacing((byte) 1);
            }
            else {
                setFacing((byte) 2);
            }
        }
    }
    public boolean shouldRemove() {
        return isOffScreen();
    }
    public boolean isOffScreen() {
        return getTopY() > SceneManager.menu.stage.getMapHeight();
    }
    public boolean canBeHit() {
        return false;
    }
    public boolean isSolid() {
        return false;
    }
    public boolean isHeavy() {
        return false;
    }
    public void showDialog() {
        Countdown countdown = new Countdown();
        countdown.attachWithLayer(createImage(), 33);
        countdown.setPosition(x, y);
        countdown.register();
    }
    private StateGroup createImage()
    {
        return GameRes.getHugeFrameAnim(2);
    }
    public boolean getHurtsOnTouch() {
        return hurtsOnTouch;
    }
    public void setHurtsOnTouch(boolean hurts) {
        hurtsOnTouch = hurts;
    }
    public boolean getCanMove() {
        return canMove;
    }
}
