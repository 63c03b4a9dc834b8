/*
 * Releases five scrolling menu items one at a time, each once the previous one passes a Y
 * threshold. When the last item reaches its resting row, the menu becomes selectable, and arrows
 * follow the chosen item. Activating a row hides the menu, opens another screen or shows a help
 * overlay, which takes over input until it is closed. Constructing the menu marks the menu UI as
 * loaded in GameRes, and hide clears that mark.
 */
package app.screen;

import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.landerex.ImageEffects;
import com.landerex.TextDialog;
import com.bravotix.SceneManager;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Widget {
	private int[] iconIds = new int[] { 26, 24, 6, 5, 23 };// 移动和选中的两种
	private int[] selectedIconIds = new int[] { 31, 29, 13, 12, 28 };
	public boolean showingHelp = false;
	private ScrollItem[] menuItems = new ScrollItem[this.iconIds.length];
	AnimatedSprite leftArrow;// 菜单左边的箭头
	AnimatedSprite rightArrow;// 菜单右边的箭头
	private int unlockStep = 0;// 菜单逐个出现的步骤（5个）
	private int threshold = 80;// 阈值，也就是游戏图标的偏移量
	boolean allUnlocked = false;// 是否显示全
	private int itemHeight;// 选中图片的高度
	private int animTick = 0;
	private int selectedIndex;

	public MenuScreen() {
		GameRes.setMenuUiLoaded(true);
		// Every row is laid out with this single height, taken from the first highlighted icon.
		this.itemHeight = GameRes.getMenuImage(this.selectedIconIds[0]).getHeight();
		this.selectedIndex = (this.iconIds.length - 1);
		createItems();
		setVisible(false);
		initArrows();
	}

	public void update() {
		super.update();
		updateItems();
		handleInput();
	}

	/**
	 * Unlike update, this moves items and animates the arrows without reading input.
	 */
	public void tick() {
		updateItems();
		this.leftArrow.advanceFrame();
		this.rightArrow.advanceBackward();
	}

	public void render(Graphics g) {
		super.render(g);
		this.leftArrow.paint(g);
		this.rightArrow.paint(g);
		drawItems(g);
	}

	public void hide() {
		super.hide();
		GameRes.setMenuUiLoaded(false);
	}

	private void initArrows() {
		this.leftArrow = GameRes.levelShareFrames[15].copy();
		this.rightArrow = GameRes.levelShareFrames[15].copy();
		this.leftArrow.setRange(0, 11);
		this.leftArrow.setFrame(0);
		this.rightArrow.setRange(0, 11);
		this.rightArrow.setFrame(11);
		this.leftArrow.setLooping(true);
		this.rightArrow.setLooping(true);
		positionArrows();
	}

	private void positionArrows() {
		// The arrows track the ScrollItem's own x and y, not the fixed layout drawn once
		// allUnlocked is set.
		this.leftArrow.setPosition(this.menuItems[this.selectedIndex].x - 35, this.menuItems[this.selectedIndex].y - 45);
		this.rightArrow.setPosition(this.menuItems[this.selectedIndex].x + this.menuItems[this.selectedIndex].image.getWidth() - 10,
				this.menuItems[this.selectedIndex].y - 45);
	}

	private void createItems() {
		for (int i = 0; i < this.menuItems.length; i++) {
			this.menuItems[i] = new ScrollItem(this, GameRes.getMenuImage(this.iconIds[i]), i);
		}
		// Only the first item starts visible; checkUnlock reveals the rest.
		this.menuItems[0].visible = true;
	}

	private void checkUnlock() {
		switch (this.unlockStep) {
			case 0:
				if (this.menuItems[0].y > this.threshold) {
					this.unlockStep = 1;
					this.menuItems[1].visible = true;
				}
				break;
			case 1:
				if (this.menuItems[1].y > this.threshold) {
					this.unlockStep = 2;
					this.menuItems[2].visible = true;
				}
				break;
			case 2:
				if (this.menuItems[2].y > this.threshold) {
					this.unlockStep = 3;
					this.menuItems[3].visible = true;
				}
				break;
			case 3:
				if (this.menuItems[3].y > this.threshold) {
					this.unlockStep = 4;
					this.menuItems[4].visible = true;
				}
				break;
			case 4:// 最后一个菜单到达位置时显示全部
				// The target is the rest row of item 4. With 5 items of height 30 on a 320 screen
				// it is 150 + (170>>1) - 4*30 = 115, the same value drawItems uses for row 4.
				if (this.menuItems[4].y >= this.iconIds.length * this.itemHeight
						+ (Input.screenHeight - this.iconIds.length * this.itemHeight >> 1) - (this.menuItems.length - 1)
						* this.menuItems[4].imageHeight) {
					this.allUnlocked = true;
				}
				break;
		}
	}

	private void drawItems(Graphics g) {
		this.animTick += 1;
		if (this.animTick > 20) {
			this.animTick = 0;
		}
		for (int i = 0; i < this.menuItems.length; i++) {
			this.menuItems[i].paint(g);
		}
		if (this.allUnlocked) {
			for (int i = 0; i < this.selectedIconIds.length; i++) {
				// Rows stack upward from the bottom of a block centred vertically. (H - n*h) >> 1
				// is half the spare height, because subtraction binds tighter than the shift.
				if (this.selectedIndex == i) {// 选中时候位置
					g.drawImage(GameRes.getMenuImage(this.selectedIconIds[i]),
							Input.screenWidth - GameRes.getMenuImage(this.selectedIconIds[i]).getWidth() >> 1,
							this.selectedIconIds.length
									* this.itemHeight
									+ (Input.screenHeight - this.selectedIconIds.length * this.itemHeight >> 1) - i
									* GameRes.getMenuImage(this.selectedIconIds[i]).getHeight(), 36);
				}
				else {// 不选中
					g.drawImage(GameRes.getMenuImage(this.iconIds[i]),
							Input.screenWidth - GameRes.getMenuImage(this.iconIds[i]).getWidth() >> 1,
							this.iconIds.length * this.itemHeight
									+ (Input.screenHeight - this.iconIds.length * this.itemHeight >> 1) - i
									* GameRes.getMenuImage(this.iconIds[i]).getHeight(), 36);
				}
			}

			positionArrows();// 图片显示的时候箭头跟着显示
		}
		// Help is painted last so it covers the menu. Its strings are anchored bottom-centre at
		// mid-screen and at the bottom-left and bottom-right corners.
		if (this.showingHelp) {// 帮助界面的显示
			ImageEffects.fillBackground(g, 0);
			g.setColor(16777215);
			g.drawString(TextDialog.readString(8, 16), Input.screenWidth / 2,
					Input.screenHeight / 2, 33);
			g.drawString(TextDialog.readString(8, 1), 0, Input.screenHeight, 36);
			g.drawString(TextDialog.readString(8, 2), Input.screenWidth,
					Input.screenHeight, 40);
		}
	}

	private void updateItems() {
		checkUnlock();
		for (int i = 0; i < this.menuItems.length; i++) {
			this.menuItems[i].update();
		}
	}

	/**
	 * While help is open, only the two help keys are read, and they are checked separately, so
	 * both can act in one update. Menu keys are ignored until allUnlocked is set.
	 */
	public void handleInput() {
		if (!this.showingHelp) {
			if (this.allUnlocked) {
				if ((Input.isPressed(4)) || (Input.isPressed(1024))) {
					selectNext();
				}
				else if ((Input.isPressed(256)) || (Input.isPressed(2048))) {
					selectPrevious();
				}
				else if ((Input.isPressed(32)) || (Input.isPressed(16384))) {
					activateSelected();
				}
			}
		}
		else {
			if (Input.isPressed(32768)) {
				// Clears the scene manager's pending action before switching state and hiding the
				// menu.
				SceneManager.pendingAction = 0;
				Input.changeState((byte) 4);
				hide();
			}
			if (Input.isPressed(65536)) {
				this.showingHelp = false;
			}
		}
	}

	private void selectNext() {
		this.selectedIndex = ((this.selectedIndex + 1) % this.iconIds.length);
		positionArrows();
	}

	private void selectPrevious() {
		// Adding the length keeps the result non-negative, so 0 wraps to 4.
		this.selectedIndex = ((this.selectedIndex + this.iconIds.length - 1) % this.iconIds.length);
		positionArrows();
	}

	/**
	 * Index 4, the top row, hides the menu. Index 1 opens MenuScreen3 and index 2 opens
	 * MenuScreen2.
	 */
	private void activateSelected() {
		if (this.selectedIndex == 4)
		{
			hide();
		}
		else if (this.selectedIndex == 3)
		{
			new MenuScreen4().show();
		}
		else if (this.selectedIndex == 2)
		{
			new MenuScreen2().show();
		}
		else if (this.selectedIndex == 1)
		{
			new MenuScreen3().show();
		}
		else if (this.selectedIndex == 0)// 帮助
		{
			this.showingHelp = true;
		}
	}

	/**
	 * Returns the array itself, so a caller that writes to it changes this menu's icon ids.
	 */
	static int[] getItemIds(MenuScreen menu) {
		return menu.iconIds;
	}
}
