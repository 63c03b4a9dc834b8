/*
 * Settings screen with two items, a sound on/off toggle and a progress reset, drawn over a
 * drifting checkerboard backdrop. update advances the scroll and then reads input, while render
 * clears through Widget, tiles the backdrop, and draws either the item list or the open panel.
 * handleInput runs a small state machine in panelOpen, confirmOpen and secondConfirmOpen. A
 * horizontal key on the second item opens the first panel, the confirm key there runs resetGame
 * and swaps to the second panel, and the back key closes whichever panel is shown or leaves the
 * screen.
 */
package app.screen;

import app.game.Config;
import app.game.SaveManager;
import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;
import com.landerex.ImageEffects;
import com.landerex.TextDialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 设置界面
public class MenuScreen4 extends Widget {
	private int tileBase = 0x11;
	private Image tileImage = GameRes.getMenuImage(tileBase);
	private int tileHeight = tileImage.getHeight();
	private int tileWidth = tileImage.getWidth();
	/**
	 * tileCols and tileRows bound the drawTiles loops, whose indices run from -n+1 to n-1, so
	 * tiles also cover the area left of and above the screen while the pattern drifts.
	 */
	private int tileCols = Input.screenHeight / tileHeight;
	private int tileRows = Input.screenHeight / tileWidth;
	private int screenWidth = Input.screenWidth;

	/**
	 * Grows by one per advanceScroll and wraps at twice the tile width. drawTiles subtracts it
	 * from x and adds it to y, so the backdrop moves diagonally left and down.
	 */
	private int scrollOffset = 0;
	private int scrollY = 0;
	private int scrollX = 0;
	Image backgroundImage = GameRes.getMenuImage(20);
	Image currentTile;
	private int scrollAnchor = 0;
	// 计时器
	private static int animTick = 0;

	// 确认弹窗
	private boolean panelOpen;
	/**
	 * Pixel gap between rows. With 80 and a 320-pixel-high screen, the labels sit at y 80 and 160
	 * and the value lines halfway, at 120 and 200.
	 */
	private int itemSpacing = 80;
	/**
	 * Both panels are centred using the size of menu image 32, including the second panel's image
	 * 33.
	 */
	private int buttonHeight = GameRes.getMenuImage(32).getHeight();
	private int buttonWidth = GameRes.getMenuImage(32).getWidth();
	private final int firstItem = 0;
	private final int secondItem = 1;
	private final int thirdItem;
	/**
	 * Highlighted item, 0 or 1. The vertical keys wrap it with modulo 2.
	 */
	private int selectedItem;
	/**
	 * At most one of the two panel flags is true: opening requires both to be false, and the
	 * confirm key clears confirmOpen as it sets secondConfirmOpen.
	 */
	boolean confirmOpen;
	boolean secondConfirmOpen;

	public MenuScreen4() {
		this.thirdItem = 2;
		this.selectedItem = 0;
		this.panelOpen = false;
		this.confirmOpen = false;
		this.secondConfirmOpen = false;
	}

	/**
	 * Draws a row of background images along the top, then the checkerboard in two passes. The
	 * first pass places tiles at even multiples of the tile size and the second at odd multiples,
	 * so together they fill every cell. The XOR of index parities picks image tileBase or
	 * tileBase+1: i=0, j=0 gives 1^1=0 (image 0x11), and i=1, j=0 gives 0^1=1 (image 0x12).
	 */
	private void drawTiles(Graphics g) {
		for (int i = 0; i < screenWidth / backgroundImage.getWidth(); ++i) {
			g.drawImage(backgroundImage, i * backgroundImage.getWidth(), 0, 0);
		}

		for (int i = -tileCols + 1; i < tileCols; ++i) {
			for (int j = -tileRows + 1; j < tileRows; ++j) {
				int rand = ((i + 1) & 1) ^ ((j + 1) & 1);
				currentTile = GameRes.getMenuImage(tileBase + rand);
				// Anchor 0x14 is Graphics TOP|LEFT, so the computed point is the tile's top-left
				// corner.
				g.drawImage(currentTile, 2 * i * tileWidth - scrollOffset + scrollX, 2 * j * tileHeight + scrollOffset + scrollY, 0x14);
			}
		}

		for (int i = -tileCols + 1; i < tileCols; ++i) {
			for (int j = -tileRows + 1; j < tileRows; ++j) {
				int rand = ((i + 1) & 1) ^ ((j + 1) & 1);
				currentTile = GameRes.getMenuImage(tileBase + rand);
				g.drawImage(currentTile, (2 * i + 1) * tileWidth - scrollOffset + scrollX, (2 * j + 1) * tileHeight + scrollOffset + scrollY, 0x14);
			}
		}
	}

	/**
	 * scrollAnchor is always reset to 0, so the wrap fires once scrollOffset reaches 2*tileWidth.
	 * With 16-pixel tiles it counts 0 to 31 and then drops to 0, an x shift of exactly one
	 * two-tile period.
	 */
	private void advanceScroll() {
		++this.scrollOffset;
		if (this.scrollOffset - this.scrollAnchor >= 2 * this.tileWidth) {
			this.scrollOffset = 0;
			this.scrollAnchor = this.scrollOffset;
		}
	}

	private void drawMenu(Graphics g) {
		if (this.panelOpen) {
			if (this.confirmOpen) {
				g.drawImage(GameRes.getMenuImage(32), Input.centerX - this.buttonWidth / 2, Input.centerY - this.buttonHeight / 2, 0x14);
				g.drawImage(GameRes.getButtonImage(3), 0, Input.screenHeight, 0x24);
				g.drawImage(GameRes.getButtonImage(4), Input.screenWidth, Input.screenHeight, 0x28);
			}
			if (this.secondConfirmOpen) {
				g.drawImage(GameRes.getMenuImage(33), Input.centerX - this.buttonWidth / 2, Input.centerY - this.buttonHeight / 2, 0x14);
				g.drawImage(GameRes.getButtonImage(1), Input.screenWidth, Input.screenHeight, 0x28);
			}
		} else {
			for (int i = 0; i < 2; ++i) {
				// Both labels are drawn first in normal colours, using text ids 7 and 11 (7 +
				// i*4). The selected one is then drawn again on top in highlight colours.
				TextDialog.drawOutlined(16777215, 8208152, g, TextDialog.readString(8, 7 + i * 4), Input.screenWidth / 2, Input.screenHeight / 2 - this.itemSpacing + i * this.itemSpacing, 3);
			}
			TextDialog.drawOutlined(16770048, 8192000, g, TextDialog.readString(8, 7 + this.selectedItem * 4), Input.screenWidth / 2, Input.screenHeight / 2 - this.itemSpacing + this.selectedItem * this.itemSpacing, 3);
			// Advances once per render. animTick % 5 swings each arrow 0 to 4 pixels outward.
			++animTick;
			int leftIndex = 0;
			int rightIndex = 0;
			// On the sound item, the arrow images swap with the volume: left 0 and right 1 when
			// sound is on, the reverse when it is off. On the other item both keep image 0.
			if (this.selectedItem == 0) {
				leftIndex = Input.soundVolume != 0 ? 0 : 1;
				rightIndex = Input.soundVolume == 0 ? 0 : 1;
			} else if (this.selectedItem == 1) {
			}
			// The arrows are rotated 270 and 90 degrees at a quarter and three quarters of the
			// width, on the value line just below the selected label.
			ImageEffects.drawRotatedImage(g, GameRes.getMenuImage(0 + leftIndex), Input.centerX / 2 - animTick % 5, Input.screenHeight / 2 - this.itemSpacing / 2 + this.selectedItem * this.itemSpacing, 3, 270);
			ImageEffects.drawRotatedImage(g, GameRes.getMenuImage(0 + rightIndex), Input.centerX + Input.centerX / 2 + animTick % 5, Input.screenHeight / 2 - this.itemSpacing / 2 + this.selectedItem * this.itemSpacing, 3, 90);
			// The sound value line uses text 8 when the volume is non-zero and text 9 when it is
			// 0.
			if (Input.soundVolume != 0) {
				TextDialog.drawOutlined(16777215, 8208152, g, TextDialog.readString(8, 8), Input.screenWidth / 2, Input.screenHeight / 2 - this.itemSpacing / 2, 3);
			} else {
				TextDialog.drawOutlined(16777215, 8208152, g, TextDialog.readString(8, 9), Input.screenWidth / 2, Input.screenHeight / 2 - this.itemSpacing / 2, 3);
			}
			if (this.confirmOpen) {
				TextDialog.drawOutlined(16777215, 8208152, g, TextDialog.readString(8, 1), Input.screenWidth / 2, Input.screenHeight / 2 + this.itemSpacing / 2, 3);
			} else {
				TextDialog.drawOutlined(16777215, 8208152, g, TextDialog.readString(8, 2), Input.screenWidth / 2, Input.screenHeight / 2 + this.itemSpacing / 2, 3);
			}
			TextDialog.drawOutlined(16777215, 8208152, g, TextDialog.readString(8, 5), Input.screenWidth, Input.screenHeight, 40);
		}
	}

	/**
	 * Called after every setSoundVolume so that music and sound follow the stored volume. Only 0
	 * counts as off.
	 */
	private void applySoundVolume() {
		if (Input.soundVolume != 0) {
			Input.playMusic(0);
			Input.enableSound();
		} else {
			Input.stopMusic(0);
			Input.disableSound();
		}
	}

	/**
	 * The scroll advances before input is read, so the backdrop still moves on frames where
	 * handleInput returns early.
	 */
	@Override
	public void update() {
		super.update();
		this.advanceScroll();
		this.handleInput();
	}

	@Override
	public void tick() {
		this.advanceScroll();
	}

	@Override
	public void handleInput() {
		// 退出
		if (Input.isPressed(65536)) {
			// The back key closes the open panel. With no panel open it leaves the screen: state 9
			// just removes this overlay, otherwise Input switches to state 4. The return skips
			// vertical navigation.
			if (this.confirmOpen && !this.secondConfirmOpen) {
				this.confirmOpen = false;
				this.panelOpen = false;
			} else if (this.secondConfirmOpen) {
				this.secondConfirmOpen = false;
				this.panelOpen = false;
			} else if (!this.confirmOpen && !this.secondConfirmOpen) {
				if (Input.state == 9) {
					this.hide();
				} else {
					Input.changeState((byte) 4, (byte) 0);
				}
				return;
			}
		} else if (Input.isPressed(32768)) { // 确定
			// The confirm key acts only in the first panel. resetGame runs before the swap, so the
			// second panel appears after progress is already saved as reset.
			if (this.confirmOpen && !this.secondConfirmOpen) {
				this.resetGame();
				this.secondConfirmOpen = true;
				this.confirmOpen = false;
			}
		} else if (Input.isPressed(8256)) { // 左右切换
			// Both horizontal key groups behave the same way. The sound item flips the volume
			// between 0 and 100, and the reset item opens the first panel.
			if (this.selectedItem == 0) {
				if (Input.soundVolume != 0) {
					Input.setSoundVolume(0);
					this.applySoundVolume();
				} else {
					Input.setSoundVolume(100);
					this.applySoundVolume();
				}
			}
			else if (this.selectedItem == 1) {
				if (!this.confirmOpen && !this.secondConfirmOpen) {
					this.confirmOpen = true;
					this.panelOpen = true;
				}
			}
		} else if (Input.isPressed(4112)) { // 左右切换
			if (this.selectedItem == 0) {
				if (Input.soundVolume == 0) {
					Input.setSoundVolume(100);
					this.applySoundVolume();
				} else {
					Input.setSoundVolume(0);
					this.applySoundVolume();
				}
			}
			else if (this.selectedItem == 1) {
				if (!this.confirmOpen && !this.secondConfirmOpen) {
					this.confirmOpen = true;
					this.panelOpen = true;
				}
			}
		}

		// 上下切换
		if (!this.confirmOpen && !this.secondConfirmOpen) {
			// The return stops the up check from also firing in the same frame.
			if (Input.isPressed(2304)) {
				this.selectedItem = (this.selectedItem + 1) % 2;
				return;
			}
			if (Input.isPressed(1028)) {
				// Adding 2 before subtracting keeps the operand non-negative: 0 gives (0+1)%2=1,
				// and 1 gives 0.
				this.selectedItem = (this.selectedItem + 2 - 1) % 2;
			}
		}
	}

	@Override
	public void render(Graphics g) {
		// Widget.render fills the screen black, because visible defaults to true. The tiles and
		// then the menu are drawn over it.
		super.render(g);
		this.drawTiles(g);
		this.drawMenu(g);
	}

	/**
	 * Sets continues to 2, score to 0, clears every stageCleared entry and sets the stage to 0. It
	 * then saves, so the stored copy matches.
	 */
	private void resetGame() {
		Config.continues = 2;
		Config.score = 0;
		for (int i = 0; i < Config.stageCleared.length; ++i) {
			Config.stageCleared[i] = 0;
		}
		StageMap.stage = 0;
		SaveManager.save();
	}
}
