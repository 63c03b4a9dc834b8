/*
 * Framed portrait box that plays a short strip animation after a key press and then removes
 * itself. handleInput starts the animation, tick steps a counter that picks the strip frame, and
 * render draws the frame, the portrait and the current strip frame.
 */
package game.ui.widget;

import app.res.GameRes;
import app.game.stage.BaseScene;
import com.game.core.Input;
import com.landerex.ImageEffects;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogBox extends Widget {
	private Image frameImage;
	private Image portrait;
	private int frameCounter;
	/**
	 * Column of an 11-column strip. It starts at 5 and counts down to 0.
	 */
	private int animFrame;
	private boolean animating;

	public void setPortrait(Image img) {
		this.portrait = img;
	}

	public void render(Graphics g) {
		g.drawImage(this.frameImage, this.posX, this.posY, 20);
		g.drawImage(this.portrait, this.posX + 5, this.posY + 20, 20);
		if(this.animating) {
			Image art = GameRes.getPlayImage(3);
			// Source x is width/11 times the frame: a 220-pixel strip at frame 3 gives x 60 and a
			// 20-pixel column.
			ImageEffects.drawClippedImage(g, art, BaseScene.centerX, this.posY + this.frameImage.getHeight() - 40, art.getWidth() / 11 * this.animFrame, 0, art.getWidth() / 11, art.getHeight(), 0);
		}
	}

	/**
	 * The frame changes every 10 ticks, from 4 at tick 10 down to 0 at tick 50, and the box hides
	 * at 55.
	 */
	public void tick() {
		if(this.animating) {
			this.frameCounter++;
			if(this.frameCounter == 10) {
				this.animFrame = 4;
			} else if(this.frameCounter == 20) {
				this.animFrame = 3;
			} else if(this.frameCounter == 30) {
				this.animFrame = 2;
			} else if(this.frameCounter == 40) {
				this.animFrame = 1;
			} else if(this.frameCounter == 50) {
				this.animFrame = 0;
			} else if(this.frameCounter == 55) {
				this.hide();
			}
		}
	}

	public void handleInput() {
		if(Input.isPressed(16416)) {
			this.animating = true;
		}
	}

	public int getWidth() {
		return this.frameImage.getWidth();
	}

	public int getHeight() {
		return this.frameImage.getHeight();
	}

	public DialogBox() {
		this.animFrame = 5;
		this.animating = false;
		this.frameImage = GameRes.getPlayImage(26);
		// centered stays true, so show recomputes posX and posY from the frame size, replacing
		// these values.
		this.posX = BaseScene.centerX - this.frameImage.getWidth() / 2;
		this.posY = 50;
	}
}
