/*
 * Wraps one or more images as a sprite at a fixed position and draws either the whole current
 * frame or one horizontal cell of it. The cell width comes from splitting the first frame's width
 * by the cell count given to setLayout.
 */
package app.screen;

import com.landerex.ImageEffects;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ImageSprite {
	Image[] frames = null;// 帧
	int x;
	int y;
	int frameIndex = 0;
	int frameWidth;
	int frameHeight;
	private final ControlPanel screen;

	public ImageSprite(ControlPanel screen, Image image, int x, int y, int numCells) {
		this.screen = screen;
		this.frames = new Image[1];
		this.frames[0] = image;
		setLayout(x, y, numCells);
	}

	/**
	 * Copies only the element references into a new array, so later writes to the caller's array
	 * leave this sprite unchanged. The array must not be empty, because setLayout reads frames[0].
	 */
	public ImageSprite(ControlPanel screen, Image[] frames, int x, int y, int numCells) {
		this.screen = screen;
		this.frames = new Image[frames.length];
		for (int i = 0; i < frames.length; i++) {
			this.frames[i] = frames[i];
		}
		setLayout(x, y, numCells);
	}

	public void setLayout(int x, int y, int numCells) {
		this.x = x;
		this.y = y;
		if (numCells < 1) {
			this.frameWidth = this.frames[0].getWidth();
			this.frameHeight = this.frames[0].getHeight();
		}
		else {
			this.frameWidth = (this.frames[0].getWidth() / numCells);
			this.frameHeight = this.frames[0].getHeight();
		}
	}

	public void paint(Graphics g) {
		g.drawImage(this.frames[this.frameIndex], this.x, this.y, 0);
	}

	/**
	 * Draws the cell-th slice: a 96-pixel-wide frame with numCells 4 gives frameWidth 24, so cell
	 * 2 starts at source x 48.
	 */
	public void paintFrame(int cell, Graphics g) {
		ImageEffects.drawClippedImage(g, this.frames[this.frameIndex], this.x,
				this.y, cell * this.frameWidth, 0, this.frameWidth,
				this.frameHeight, 0);
	}

	public void setFrameIndex(int number) {
		if ((number < 0) || (number >= this.frames.length)) {
			return;
		}
		this.frameIndex = number;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}
}
