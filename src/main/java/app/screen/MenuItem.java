/*
 * An icon that, once active, falls straight down 20 pixels per update from y 0 and stops exactly
 * on its row target.
 */
package app.screen;

import com.game.core.Input;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuItem {
	Image icon;// 图片（图标）
	int iconHeight;// 图标的高度
	int posX;// 图标的X坐标
	int posY;// 图标的Y坐标
	public int targetY;// 目标Y坐标
	int speed;// 速度（每次更新Y坐标增加的值）
	public boolean active;// 是否可用
	private final LevelScreen screen;

	public MenuItem(LevelScreen menu, Image icon, int index) {
		this.screen = menu;
		this.icon = null;
		this.iconHeight = 0;
		this.posX = 0;
		this.posY = 0;
		this.targetY = 0;
		this.speed = 20;
		this.active = false;
		this.icon = icon;
		this.iconHeight = icon.getHeight();
		this.posX = Input.screenWidth - icon.getWidth() >> 1;
		// Rows stack upward from just above the header's midpoint. Example: screen 320 high,
		// header 40, icon 30, index 2 gives 320-20-60+10 = 250, which is the icon's bottom edge
		// under anchor 36 (Graphics.BOTTOM|LEFT).
		this.targetY = Input.screenHeight - LevelScreen.getHeaderHeight(menu) / 2 - index * this.iconHeight + 10;
	}

	public void paint(Graphics g) {
		if (!this.active) {
			return;
		}
		g.drawImage(this.icon, this.posX, this.posY, 36);
	}

	public void update() {
		if (!this.active) {
			return;
		}
		if (this.posY != this.targetY) {
			this.posY += this.speed;
			if (this.posY > this.targetY) {
				this.posY = this.targetY;
			}
		}
	}
}
