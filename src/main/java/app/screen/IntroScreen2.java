/*
 * Two-page intro: each press of key mask 32 steps state from 0 to 1, showing start image 9 and
 * then 10, and a press on the second page calls Input.changeState((byte) 14, 0).
 */
package app.screen;

import javax.microedition.lcdui.Graphics;

import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;

public class IntroScreen2 extends Widget {
	private int state;

	public IntroScreen2() {
		this.state = 0;
	}

	public void update() {
		if (Input.isPressed(32)) {
			if (this.state < 1) {
				++this.state;
			} else {
				Input.changeState((byte) 14, (byte) 0);
			}
		}
	}

	public void render(Graphics g) {
		super.render(g);
		switch (this.state) {
		case 0: {
			g.drawImage(GameRes.getStartImage(9), 0, 0, Graphics.LEFT | Graphics.TOP);
			break;
		}
		case 1: {
			g.drawImage(GameRes.getStartImage(10), 0, 0, Graphics.LEFT | Graphics.TOP);
			break;
		}
		}
	}
}
