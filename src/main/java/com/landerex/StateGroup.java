/*
 * Holds a set of AnimatedSprites and an index to one of them. Painting, frame advance and
 * collision act only on the current sprite, while alignment and transform are set on every sprite.
 */
package com.landerex;

import javax.microedition.lcdui.Graphics;

public class StateGroup {
    public AnimatedSprite[] items;
    /**
     * Taken from the array length in the sprite constructors; the default constructor leaves items
     * null and count 0.
     */
    public int count;
    public short current = 0;
    public boolean paused = false;

    public StateGroup() {
    }

    public StateGroup(AnimatedSprite[] sprites) {
        items = sprites;
        count = items.length;
    }

    public StateGroup(AnimatedSprite sprite) {
        items = new AnimatedSprite[] {sprite};
        count = items.length;
    }
    
    public void setAlignmentAll(int alignment) {
    	for (int i = 0; i<count; i++)
    		items[i].setAlignment(alignment);
    }
    
    public AnimatedSprite getCurrent() {
    	return items[current];
    }
    public void setTransformAll(int transform) {
    	for (int i = 0; i<count; i++)
    		items[i].setTransform(transform);
    }
    
    /**
     * Switching sprites restarts the new one at frame 0.
     */
    public void setCurrent(int index) {
    	current = (short)index;
    	items[current].setFrame(0);
    }
    
    /**
     * The position is set on each render, so the current sprite is drawn wherever the caller
     * passes.
     */
    public void render(Graphics g, int x, int y) {
    	items[current].setPosition(x, y);
    	items[current].paint(g);
    }
    
    public void setPaused(boolean value) {
    	paused = value;
    }

    public void update() {
        items[current].advanceFrame();
    }
    
    public boolean collidesWith(StateGroup other) {
    	return items[current].collidesWith(other.items[other.current]);
    }
}
