/*
 * A Player subtype that cannot be hit and counts hits toward a maximum. It draws that count as a
 * centred row of filled and empty icons near the bottom of the screen.
 */
package game.stage;

import app.game.Player;
import app.res.GameRes;
import app.game.stage.BaseScene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LifeBar extends Player {
	private int maxLives;

	public int filled;

	public LifeBar() {
		this.filled = 0;
	}

	public boolean canBeHit() {
		return false;
	}

	public boolean isHeavy() {
		return true;
	}

	public boolean isSolid() {
		return true;
	}

	public void setMaxLives(int maxLives) {
		this.maxLives = maxLives;
	}

	public void addHit() {
		this.filled++;
	}

	/**
	 * maxLives starts at 0, so this returns true until setMaxLives sets a positive value.
	 */
	public boolean isFull() {
		return this.filled >= this.maxLives;
	}

	public void drawLifeBar(Graphics g) {
		Image emptyIcon = GameRes.getPlayImage(49);
		Image filledIcon = GameRes.getPlayImage(50);
		int iconWidth = emptyIcon.getWidth() + 3;
		// Centres the row. An icon 12 wide gives a 15-pixel step, and 5 lives on a 240-wide screen
		// start at (240-75)/2 = 82.
		int x = (BaseScene.screenWidth - iconWidth * this.maxLives) / 2;
		int y = BaseScene.screenHeight - 15;
		for (int i = 0; i < this.maxLives; i++) {
			if (i < this.filled) {
				g.drawImage(filledIcon, x + i * iconWidth, y, 20);
			} else {
				g.drawImage(emptyIcon, x + i * iconWidth, y, 20);
			}
		}
	}

	public void render(Graphics g) {
		super.render(g);
		drawLifeBar(g);
	}
}
