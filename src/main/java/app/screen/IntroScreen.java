/*
 * Shows a start image until the key with code 32 is pressed; that press sets stage to 1 and asks
 * Input to switch state at once.
 */
package app.screen;

import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;
import javax.microedition.lcdui.Graphics;

public class IntroScreen extends Widget {
	private int stage = 0;// 启动界面的阶段

	public void update() {
		if (Input.isPressed(32)) {
			if (this.stage < 1) {
				this.stage += 1;
			}
			if (this.stage >= 1) {
				Input.changeState((byte) 14, (byte) 0);
			}
		}
	}

	public void render(Graphics g) {
		super.render(g);
		switch (this.stage) {
			case 0:
				g.drawImage(GameRes.getStartImage(12), 0, 0, 20);
				break;
		}
	}
}
