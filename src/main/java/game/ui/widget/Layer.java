/*
 * Root drawable type whose update and render do nothing unless overridden.
 */
package game.ui.widget;

import javax.microedition.lcdui.Graphics;

public class Layer {
	public void update() {
	}

	public void render(Graphics g) {
	}
}
