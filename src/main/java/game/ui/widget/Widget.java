/*
 * Base for overlays. show centres the widget when centered is set and appends it to the current
 * scene's overlays, hide removes it, and render fills the screen black while visible.
 */
package game.ui.widget;

import app.game.stage.BaseScene;
import com.game.core.Input;
import com.bravotix.SceneManager;

import javax.microedition.lcdui.Graphics;

public class Widget extends Layer {
	public int posX;
	public int posY;
	public boolean visible;
	public boolean centered;

	public void tick() {
	}

	public void update() {
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
	}

	public void render(Graphics g) {
		if(this.visible) {
			this.clearScreen(g);
		}
	}

	private void clearScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Input.screenWidth, Input.screenHeight);
	}

	/**
	 * By default the back key simply removes the widget.
	 */
	public void handleInput() {
		if(Input.isPressed(65536)) {
			this.hide();
			return;
		}
	}

	public void show() {
		if(this.centered) {
			// getWidth and getHeight return 0 here, so a plain Widget lands on the centre point.
			// Subclasses override them to centre their box.
			this.posX = BaseScene.centerX - this.getWidth() / 2;
			this.posY = BaseScene.centerY - this.getHeight() / 2;
		}

		SceneManager.menu.overlays.addElement(this);
	}

	public void hide() {
		SceneManager.menu.overlays.removeElement(this);
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public Widget() {
		this.visible = true;
		this.centered = true;
	}
}
