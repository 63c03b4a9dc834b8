/*
 * Runs an animated level menu in which two slot sprites and then six icons drop in one after
 * another, each released when the one before passes a Y threshold, followed by a back icon. When
 * the back icon lands, the static finished flag switches the screen to a fixed layout. In that
 * layout keys move and activate the highlighted row, and two animated arrows sit beside it. A
 * checkerboard background scrolls diagonally on every update. Because finished and selectedIndex
 * are static, later instances skip the drop-in and keep the last selection.
 */
package app.screen;

import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelScreen extends Widget {
	/**
	 * Gives the action that activateSelected runs for each row. Rows stack upward, so index 5 is
	 * the top row on screen.
	 */
	private int[] actionCodes = { 0, 1, 2, 3, 4, 5 };
	private static int[] iconIds = { 9, 34, 6, 5, 24, 3 };
	private static int[] selectedIconIds = { 16, 35, 13, 12, 29, 10 };
	private int[] slotIconIds = { 19, 19 };
	private FallingSprite[] slots = new FallingSprite[this.slotIconIds.length];// 移动的两个图片
	private MenuItem[] items = new MenuItem[iconIds.length];// 显示的菜单
	private MenuItem backItem = null;
	int slotSpacing = 2 * GameRes.getMenuImage(iconIds[0]).getWidth() / 3;// 2个图片中间的距离（图标宽度的2/3）
	private int stage = 0;// 阶段（0到8）
	private int threshold = 80;// 图片菜单距离阈值
	/**
	 * Static, so once it is set it stays true for every later instance, and the drop-in sequence
	 * never plays again.
	 */
	private static boolean finished = false;// 是否完成
	private AnimatedSprite leftArrow;
	private AnimatedSprite rightArrow;
	private int headerHeight = GameRes.getMenuImage(21).getHeight();// 头部高度
	private int bottomY = Input.screenHeight - this.headerHeight;// 头部的Y坐标
	private int scrollX = 0;
	private int backgroundImageId = 17;// 背面图片的ID
	private Image background = GameRes.getMenuImage(this.backgroundImageId);
	private int backgroundHeight = this.background.getHeight();
	private int backgroundWidth = this.background.getWidth();
	private int tilesVertical = Input.screenHeight / this.backgroundHeight;
	private int tilesHorizontal = Input.screenHeight / this.backgroundWidth;
	private int screenWidth = Input.screenWidth;
	private int scrollPos = 0;
	private int verticalOffset = 0;
	private int horizontalOffset = 0;
	Image tileImage = GameRes.getMenuImage(20);
	Image currentTile = null;
	private int lastWrap = 0;
	/**
	 * Static, so it survives across instances. It starts at the last index, which is the top row.
	 */
	private static int selectedIndex = iconIds.length - 1;
	String url = "http://wap.portal.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID";
	public static int status = 0;

	public LevelScreen() {
		createSlots();
		initArrows();
		positionArrows();
	}

	private void createSlots() {
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i] = new FallingSprite(this, GameRes.getMenuImage(this.slotIconIds[i]), i, this.slotSpacing);
		}
		for (int i = 0; i < this.items.length; i++) {
			this.items[i] = new MenuItem(this, GameRes.getMenuImage(iconIds[i]), i);
		}
		this.backItem = new MenuItem(this, GameRes.getMenuImage(2), this.items.length);
		this.backItem.posX = 0;
		this.backItem.posY = 0;
		// MenuItem.paint uses the bottom-left anchor (36), so a target equal to the icon height
		// puts the back icon's top edge at y 0.
		this.backItem.targetY = this.backItem.iconHeight;
		this.slots[0].visible = true;
	}

	/**
	 * Advances the drop-in chain by at most one stage per update. Each stage waits for the current
	 * sprite to cross threshold, or to reach its target, and then activates the next one, so the
	 * icons fall staggered.
	 */
	private void checkStage() {
		switch (this.stage) {
			case 0:
				if (this.slots[0].y > this.threshold) {
					this.stage = 1;
					this.slots[1].visible = true;
				}
				break;
			case 1:
				if (this.slots[1].y >= this.slots[1].targetY) {
					this.stage = 2;
					this.items[0].active = true;
				}
				break;
			case 2:
				if (this.items[0].posY > this.threshold) {
					this.stage = 3;
					this.items[1].active = true;
				}
				break;
			case 3:
				if (this.items[1].posY > this.threshold) {
					this.stage = 4;
					this.items[2].active = true;
				}
				break;
			case 4:
				if (this.items[2].posY > this.threshold) {
					this.stage = 5;
					this.items[3].active = true;
				}
				break;
			case 5:
				if (this.items[3].posY > this.threshold) {
					this.stage = 6;
					this.items[4].active = true;
				}
				break;
			case 6:
				if (this.items[4].posY > this.threshold) {
					this.stage = 7;
					this.items[5].active = true;
				}
				break;
			case 7:
				if (this.items[5].posY > this.threshold) {
					this.stage = 8;
					this.backItem.active = true;
				}
				break;
			case 8:
				// This last stage needs an exact landing, which MenuItem.update ensures by
				// clamping posY to targetY.
				if (this.backItem.posY >= this.backItem.targetY) {
					finished = true;
				}
				break;
		}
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
		if (finished) {
			positionArrows();
		}
	}

	/**
	 * The header is drawn after the items so it covers them. The arrows appear only in the
	 * finished layout.
	 */
	public void render(Graphics g) {
		super.render(g);
		drawBackground(g);
		drawItems(g);
		drawHeader(g);
		if (finished) {
			this.leftArrow.paint(g);
			this.rightArrow.paint(g);
		}
	}

	private void drawHeader(Graphics g) {
		g.drawImage(GameRes.getMenuImage(21), this.scrollX, this.bottomY, 20);
	}

	/**
	 * 背景图图片绘制
	 * 
	 * @param g 画笔
	 */
	private void drawBackground(Graphics g) {
		// Draws the top strip, with one copy of image 20 for each whole tile width, starting at x
		// 0.
		for (int i = 0; i < this.screenWidth / this.tileImage.getWidth(); i++) {
			g.drawImage(this.tileImage, i * this.tileImage.getWidth(), 0, 0);
		}
		// The first pass places tiles on even multiples of the tile size. The XOR of the parities
		// of col+1 and row+1 picks image 17 or 18: col 0, row 0 gives 0, and col 0, row 1 gives 1.
		// As scrollPos grows, x moves left and y moves down.
		for (int col = -this.tilesVertical + 1; col < this.tilesVertical; col++) {
			for (int row = -this.tilesHorizontal + 1; row < this.tilesHorizontal; row++) {
				int tileIndex = ((col + 1) & 1) ^ ((row + 1) & 1);
				this.currentTile = GameRes.getMenuImage(this.backgroundImageId + tileIndex);
				g.drawImage(this.currentTile, 2 * col * this.backgroundWidth - this.scrollPos + this.horizontalOffset,
						2 * row * this.backgroundHeight + this.scrollPos + this.verticalOffset, 20);
			}
		}
		// The second pass makes the same parity choice on odd multiples, one tile right and one
		// tile down from the first pass.
		for (int col = -this.tilesVertical + 1; col < this.tilesVertical; col++) {
			for (int row = -this.tilesHorizontal + 1; row < this.tilesHorizontal; row++) {
				int tileIndex = ((col + 1) & 1) ^ ((row + 1) & 1);
				this.currentTile = GameRes.getMenuImage(this.backgroundImageId + tileIndex);
				g.drawImage(this.currentTile, (2 * col + 1) * this.backgroundWidth - this.scrollPos + this.horizontalOffset,
						(2 * row + 1) * this.backgroundHeight + this.scrollPos + this.verticalOffset, 20);
			}
		}
	}

	/**
	 * lastWrap takes the freshly zeroed scrollPos, so the test reduces to scrollPos reaching twice
	 * the tile width. With a 16-pixel tile the offset runs from 1 to 31 and resets at 32.
	 */
	private void scrollBackground() {
		this.scrollPos += 1;
		if (this.scrollPos - this.lastWrap >= 2 * this.backgroundWidth) {
			this.scrollPos = 0;
			this.lastWrap = this.scrollPos;
		}
	}

	/**
	 * Before finished, each moving sprite is drawn where its own update left it. Afterwards the
	 * icons are drawn at fixed rows using MenuItem's row formula, with the highlighted variant on
	 * the selected row.
	 */
	private void drawItems(Graphics g) {

		if (!finished) {
			for (int i = 0; i < this.slots.length; i++)
				this.slots[i].paint(g);
			for (int i = 0; i < this.items.length; i++) {
				this.items[i].paint(g);
			}
		}
		if (!finished) {
			this.backItem.paint(g);
		}
		if (finished) {
			for (int i = 0; i < this.slots.length; i++) {
				// Subtraction binds tighter than the shift, so the x term is (screenWidth -
				// slotSpacing) >> 1. The two slot images are slotSpacing apart, shifted 10 pixels
				// left and sitting 10 pixels above the bottom.
				g.drawImage(GameRes.getMenuImage(19),
						(Input.screenWidth - this.slotSpacing >> 1) + i * this.slotSpacing - 10, Input.screenHeight - 10, 36);
			}
			g.drawImage(GameRes.getMenuImage(2), 0, GameRes.getMenuImage(2).getHeight(), 36);
			for (int i = 0; i < selectedIconIds.length; i++) {
				if (selectedIndex == i) {
					g.drawImage(GameRes.getMenuImage(selectedIconIds[i]),
							Input.screenWidth - GameRes.getMenuImage(selectedIconIds[i]).getWidth() >> 1,
							Input.screenHeight - this.headerHeight / 2 - i
									* GameRes.getMenuImage(selectedIconIds[i]).getHeight() + 10, 36);
				}
				else {
					g.drawImage(GameRes.getMenuImage(iconIds[i]),
							Input.screenWidth - GameRes.getMenuImage(iconIds[i]).getWidth() >> 1,
							Input.screenHeight - this.headerHeight / 2 - i
									* GameRes.getMenuImage(selectedIconIds[i]).getHeight() + 10, 36);
				}
			}
			positionArrows();
		}
	}

	/**
	 * checkStage runs before the movers, so an item it activates starts moving in the same update.
	 */
	private void updateItems() {
		checkStage();
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i].update();
		}
		for (int i = 0; i < this.items.length; i++) {
			this.items[i].update();
		}
		this.backItem.update();
	}

	/**
	 * The background scrolls in both phases, but input is read only once finished is set. The
	 * arrows animate in opposite directions, the left one forward and the right one backward from
	 * frame 11.
	 */
	public void update() {
		scrollBackground();
		if (!finished) {
			updateItems();
		}
		if (finished) {
			if ((Input.isPressed(4)) || (Input.isPressed(1024))) {
				selectNextLevel();
			}
			else if ((Input.isPressed(256)) || (Input.isPressed(2048))) {
				selectPreviousLevel();
			}
			else if ((Input.isPressed(32)) || (Input.isPressed(16384))) {
				activateSelected();
			}
			this.leftArrow.advanceFrame();
			this.rightArrow.advanceBackward();
		}
	}

	private void selectNextLevel() {
		selectedIndex = ((selectedIndex + 1) % iconIds.length);
		positionArrows();
	}

	private void selectPreviousLevel() {
		// Adding the length first keeps the value non-negative: 0 becomes (0+6-1)%6 = 5.
		selectedIndex = ((selectedIndex + iconIds.length - 1) % iconIds.length);
		positionArrows();
	}

	/**
	 * Both arrows use the selected row's y. The left arrow sits 30 pixels left of the centred
	 * icon's left edge, and the right arrow 30 pixels past its right edge. Example: a 240-wide
	 * screen and a 60-wide icon give a left edge of 90, so the arrows go at x 60 and 180.
	 */
	private void positionArrows() {
		this.leftArrow.setAlignment(36);
		this.leftArrow.setPosition(
				(Input.screenWidth - GameRes.getMenuImage(iconIds[selectedIndex]).getWidth() >> 1) - 30,
				Input.screenHeight - this.headerHeight / 2 - selectedIndex
						* GameRes.getMenuImage(iconIds[selectedIndex]).getHeight() + 10);
		this.rightArrow.setAlignment(40);
		this.rightArrow.setPosition(
				(Input.screenWidth - GameRes.getMenuImage(iconIds[selectedIndex]).getWidth() >> 1)
						+ GameRes.getMenuImage(iconIds[selectedIndex]).getWidth()
						+ 30, Input.screenHeight - this.headerHeight / 2 - selectedIndex
						* GameRes.getMenuImage(iconIds[selectedIndex]).getHeight() + 10);
	}

	/**
	 * Dispatches on the selected row's action code. Code 1 asks the MIDlet platform to open the
	 * stored address; a ConnectionNotFoundException is only printed and the screen stays as it is.
	 */
	private void activateSelected() {
		if (this.actionCodes[selectedIndex] == 5) {
			Input.changeState((byte) 10, (byte) 0);
		}
		else if (this.actionCodes[selectedIndex] == 4) {
			Input.changeState((byte) 15);
		}
		else if (this.actionCodes[selectedIndex] == 3) {
			Input.changeState((byte) 7);
		}
		else if (this.actionCodes[selectedIndex] == 2) {
			Input.changeState((byte) 5);
		}
		else if (this.actionCodes[selectedIndex] == 1) {
			try {
				Input.midlet.platformRequest(this.url);
			} catch (ConnectionNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		else if (this.actionCodes[selectedIndex] == 0)
			Input.changeState((byte) 8);
	}

	/**
	 * These static accessors let MenuItem and other classes in the package reach private fields.
	 * The compound assignments return the updated offset.
	 */
	static int getHeaderHeight(LevelScreen screen) {
		return screen.headerHeight;
	}

	static int addVerticalOffset(LevelScreen screen, int value) {
		return screen.verticalOffset += value;
	}

	static int subtractVerticalOffset(LevelScreen screen, int value) {
		return screen.verticalOffset -= value;
	}

	static int setVerticalOffset(LevelScreen screen, int value) {
		screen.verticalOffset = value;
		return value;
	}
}
