package com.landerex;

import javax.microedition.lcdui.Graphics;

public class StateGroup {
    public AnimatedSprite[] items;
    public int count;
    public short current = 0;
    public boolean paused = false;

    public StateGroup() {
    }

    public StateGroup(AnimatedSprite[] a) {
        items = a;
        count = items.length;
    }

    public StateGroup(AnimatedSprite a) {
        items = new AnimatedSprite[] {a};
        count = items.length;
    }
    
    public void setStateAll(int state) {
    	for (int i = 0; i<count; i++)
    		items[i].setAlignment(state);
    }
    
    public AnimatedSprite getCurrent() {
    	return items[current];
    }
    public void setLevelAll(int level) {
    	for (int i = 0; i<count; i++)
    		items[i].setTransform(level);
    }
    
    public void setCurrent(int state) {
    	current = (short)state;
    	items[current].setFrame(0);
    }
    
    public void render(Graphics g, int x, int y) {
    	items[current].setPosition(x, y);
    	items[current].paint(g);
    }
    
    public void setPaused(boolean state) {
    	paused = state;
    }

    public void update() {
        items[current].advanceFrame();
    }
    
    public boolean collidesWith(StateGroup other) {
    	return items[current].collidesWith(other.items[other.current]);
    }
}
