/*
 * MIDlet entry point that creates the Input canvas on its first start and makes it current. On
 * later starts it forwards showNotify to that canvas, and on pause it forwards hideNotify.
 */
package com.landerex;

import com.game.core.Input;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class STA extends MIDlet {
    public static boolean started = false;
    public static boolean paused = false;
    public static Input canvas = null;

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {
        canvas.hideNotify();
    }

    protected void startApp() {
    	if (canvas == null) {
            canvas = new Input(this);
            Display.getDisplay(this).setCurrent(canvas);
    	} else {
            canvas.showNotify();    		
    	}
    }
    public void exit() {
        destroyApp(true);    	
    }
}
