/*
 * Positions an object in world coordinates and hands animation and drawing to a StateGroup holder.
 * Painting subtracts the stage camera offset to get screen coordinates. The edge getters add the
 * camera offset to the holder's current bounds, and containsPoint tests against those edges.
 * update tolerates a missing holder, but paint and every size or edge getter read it directly, so
 * one must be attached first.
 */
package app.sprite2;

import app.actor.Mover;
import com.landerex.StateGroup;

import javax.microedition.lcdui.Graphics;

public class Sprite
{
    public StateGroup holder;
    public int           x;
    public int           y;

    public Sprite()
    {
    }

    public void update()
    {
        if(holder != null)
            holder.update();
    }

    public void paint(Graphics g)
    {
        holder.render(g, getScreenX(), getScreenY());
    }

    /**
     * Sets alignment 3 on every entry of the group; attachWithLayer passes a chosen value instead.
     */
    public void attachTo(StateGroup actor)
    {
        holder = actor;
        actor.setAlignmentAll(3);
    }

    public void attachWithLayer(StateGroup actor, int layer)
    {
        holder = actor;
        actor.setAlignmentAll(layer);
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void onAttached(Mover mover)
    {
    }

    /**
     * The box starts at the left and top edges and spans the current entry's width and height.
     */
    public boolean containsPoint(int x, int y)
    {
        return com.landerex.ImageEffects.pointInRect(x, y, getLeftEdge(), getTopEdge(), getWidth(), getHeight());
    }

    public boolean isSolid()
    {
        return true;
    }

    public void onDetached(Mover mover)
    {
    }

    public boolean isVisible()
    {
        return true;
    }

    public boolean isTouchable()
    {
        return true;
    }

    public int getScreenX()
    {
        return x - com.bravotix.SceneManager.menu.stage.getCameraX();
    }

    public int getScreenY()
    {
        return y - com.bravotix.SceneManager.menu.stage.getCameraY();
    }

    public int getWidth()
    {
        return holder.getCurrent().getWidth();
    }

    public int getHeight()
    {
        return holder.getCurrent().getHeight();
    }

    public int getLeftEdge()
    {
    	return com.bravotix.SceneManager.menu.stage.getCameraX() + holder.getCurrent().getLeft();
    }

    public int getRightEdge()
    { 
    	return com.bravotix.SceneManager.menu.stage.getCameraX() + holder.getCurrent().getRight();
    }

    public int getTopEdge()
    {
    	return com.bravotix.SceneManager.menu.stage.getCameraY() + holder.getCurrent().getTop();
    }

    public int getBottomEdge()
    {
    	return com.bravotix.SceneManager.menu.stage.getCameraY() + holder.getCurrent().getBottom();
    }
}
