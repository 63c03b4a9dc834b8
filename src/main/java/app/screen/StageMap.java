/*
 * Draws the world map for the progress held in the static stage field and moves the player marker
 * across it. The field stage is read as row stage / 7 and column stage % 7 into the MapLayout
 * tables. It also selects the sprites shown as nodes, which loadNodes rebuilds after every move.
 * update maps key masks to stepping back, stepping forward, entering the stage, opening a
 * MenuScreen3 or leaving via Input.changeState. Once subScreen is set, it takes over both render
 * and update.
 */
package app.screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.Config;
import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;
import com.game.core.MapLayout;
import com.landerex.AnimatedSprite;
import com.landerex.ImageEffects;
import com.landerex.TextDialog;

public class StageMap extends Widget {
	/**
	 * Stage indices matching cases in getStageNodeIds; stages 5 and 6 appear there as bare
	 * numbers, and stages 13 and 20 have no case.
	 */
	private static final int Stage1 = 0;// 第一关
	private static final int Stage1_5 = 1;
	private static final int Stage1_2 = 2;
	private static final int Stage1_3 = 3;
	private static final int Stage1_1 = 4;
	private static final int Stage2 = 7;// 第二关
	private static final int Stage3 = 8;// 第三关
	private static final int Stage4 = 9;// 第四关
	private static final int Stage5 = 10;// 第五关
	private static final int Stage6 = 11;// 第六关
	private static final int Stage7 = 12;// 第七关
	private static final int StageD1 = 14;
	private static final int StageD2 = 15;
	private static final int StageD3 = 16;
	private static final int StageD4 = 17;
	private static final int StageD5 = 18;
	private static final int StageD6 = 19;
	private static final int Stage8 = 21;
	private static final int Stage9 = 22;
	private static final int Stage10 = 23;
	private static final int Stage11 = 24;
	private static final int Stage12 = 25;
	private static final int Stage13 = 26;
	/**
	 * Scroll offsets added to every MapLayout position; scrollBackground moves offsetX each frame
	 * toward a limit that depends on the stage row.
	 */
	private int offsetX;
	private int offsetY;
	private int scrollSpeed;
	private int animTick;
	private Vector levelNodes;// 当前关卡对应的sprite
	private int bgScrollX;
	private int bgOffset;
	public MenuScreen3 subScreen;
	public static int stage = 0;// 当前关卡进度

	public StageMap() {
		this.offsetX = MapLayout.viewOriginX - MapLayout.mapStartX;
		this.offsetY = MapLayout.viewOriginY - MapLayout.mapStartY;
		this.scrollSpeed = 5;
		// This layer starts at the right screen edge and drifts left.
		this.bgScrollX = Input.screenWidth;
		this.bgOffset = 0;
		loadNodes();
	}

	public void render(Graphics g) {
		if (this.subScreen != null) {
			this.subScreen.render(g);
			return;
		}
		drawBackground(g);

		// Config.stageCleared is read in rows of 7, so index 9 is row 1, column 2. A cleared mark
		// is drawn only in the current stage's row, and never in column 6.
		for (int i = 0; i < Config.stageCleared.length; ++i) {

			int row = i / 7;
			int col = i % 7;
			if (Config.stageCleared[i] == 1) {
				if (row == StageMap.stage / 7 && col != 6) {// 同一排
					g.drawImage(GameRes.getWorldImage(11), this.offsetX + MapLayout.stagePoints[row][col][0],
							this.offsetY + MapLayout.stagePoints[row][col][1],
							Graphics.HCENTER | Graphics.VCENTER);
				}

			}
		}
		// 绘制man

		drawPlayerMarker(g);

		// 绘制地图节点
		if (levelNodes != null && !levelNodes.isEmpty()) {
			drawNodes(g);
		}

		g.drawImage(GameRes.getButtonImage(6), 0, Input.screenHeight, Graphics.BOTTOM | Graphics.LEFT);// backbtn
		g.drawImage(GameRes.getButtonImage(1), Input.screenWidth, Input.screenHeight,
				Graphics.BOTTOM | Graphics.RIGHT);// enterbtn
	}

	private void drawNodes(Graphics g) {
		// The node strip sits 27 px below the screen centre, or at y 25 once stage passes 13.
		int sceenY = Input.centerY + 27;
		if (stage > 13) {
			sceenY = 25;
		}
		g.drawImage(GameRes.getWorldImage(3), 0, sceenY, Graphics.TOP | Graphics.LEFT);
		{
			// Nodes stand 25 px above the strip image's bottom, spaced 50 px apart from x 50.
			sceenY += GameRes.getWorldImage(3).getHeight() - 25;
			int firstlegth = 50;
			for (int i = 0; i < levelNodes.size(); ++i) {
				AnimatedSprite node = (AnimatedSprite) levelNodes.elementAt(i);
				node.setPosition(firstlegth, sceenY);
				firstlegth += 50;
				node.setAlignment(Graphics.BOTTOM | Graphics.HCENTER);
				node.paint(g);
			}
		}
		// 画文字
		CutsceneScreen.drawWrappedText(TextDialog.readString(8, 13).substring(0, 2), Input.centerX - 62,
				sceenY+5, 200, 100, 0, g, 0x02601D);
		CutsceneScreen.drawWrappedText(TextDialog.readString(8, 13).substring(2, 4), Input.centerX - 38,
				sceenY+5, 200, 100, 0, g, 0xff0000);
		CutsceneScreen.drawWrappedText(
				TextDialog.readString(8, 13).substring(4, TextDialog.readString(8, 13).length()),
				Input.centerX - 19, sceenY+5, 200, 100, 0, g, 0x02601D);

	}

	// 加载地图节点
	private void loadNodes() {
		this.levelNodes = new Vector();
		int[] nodeIds = getStageNodeIds();

		// With no ids, levelNodes stays empty, so drawNodes is skipped and key mask 1 in update
		// opens nothing.
		if (nodeIds == null)
			return;

		for (int i = 0; i < nodeIds.length; ++i) {
			AnimatedSprite node = loadNode(nodeIds[i]);
			this.levelNodes.addElement(node);
		}
	}

	// 获取当前关卡对应的地图节点id
	private int[] getStageNodeIds() {
		switch (StageMap.stage) {
		case Stage1:
			return new int[] { 101, 107, 113 };
		case Stage1_5:
			return new int[] { 101, 107, 113, 129 };
		case Stage1_2:
			return new int[] { 101, 107, 113 };
		case Stage1_3:
			return new int[] { 101, 107, 113, 129 };
		case Stage1_1:
			return new int[] { 101, 107, 129 };
			
		case 5:
			return new int[] { 101, 107, 129, 113 };
		case 6:

			break;

		case Stage2:
			return new int[] { 113, 105, 121 };
		case Stage3:
			return new int[] { 113, 105, 101 };

		case Stage4:
			return new int[] { 113, 115, 105, 103 };

		case Stage5:
			return new int[] { 113, 121, 103 };

		case Stage6:
			return new int[] { 113, 115, 105 };

		case Stage7:
			return new int[] { 113, 105, 103 };

		case StageD1:
			return new int[] { 101, 111, 107 };

		case StageD2:
			return new int[] { 101, 111, 109 };

		case StageD3:
			return new int[] { 101, 111, 109 };

		case StageD4:
			return new int[] { 101, 111, 109 };

		case StageD5:
			return new int[] { 109, 107, 111 };

		case StageD6:
			return new int[] { 113, 107, 127 };

		case Stage8:
			return new int[] { 101, 125, 127 };

		case Stage9:
			return new int[] { 101, 125, 105 };

		case Stage10:
			return new int[] { 113, 105, 125, 127 };

		case Stage11:
			return new int[] { 125, 121, 105 };

		case Stage12:
			return new int[] { 125, 121, 127 };

		case Stage13:
			return new int[] { 125, 121, 105 };

		}
		return null;
	}

	// 加载地图上关卡的标志sprite
	private AnimatedSprite loadNode(int id) {
		AnimatedSprite node = null;
		// Every id returned by getStageNodeIds has a case here.
		switch (id) {
		case 101:
			node = GameRes.loadFramesEx("act_turtle_data", 0, true, 15, true);
			break;

		case 107:
			node = GameRes.loadFramesEx("act_flower_data", 0, true, 2, true);
			break;

		case 113:
			node = GameRes.loadFramesEx("act_snake_data", 0, true, 12, true);
			break;

		case 105:
			node = GameRes.loadFramesEx("act_mushroom_data", 0, true, 9, true);
			break;

		case 121:
			node = GameRes.loadFramesEx("act_beetle_data", 0, true, 0, true);
			break;

		case 111:
			node = GameRes.loadFramesEx("act_fish_data", 0, true, 1, true);
			break;

		case 109:
			node = GameRes.loadFramesEx("act_hippocampus_data", 0, true, 4, true);
			break;

		case 125:
			node = GameRes.loadFramesEx("act_ghost_data", 0, true, 3, true);
			break;

		case 127:
			node = GameRes.loadFramesEx("enemy_bear_data", 0, true, 27, true);
			break;

		case 115:
			node = GameRes.loadFramesEx("act_weasel_data", 0, true, 16, true);
			break;

		case 103:
			node = GameRes.loadFramesEx("act_tiger_data", 0, true, 13, true);
			break;

		case 129:
			node = GameRes.loadFramesEx("act_long_data", 0, true, 5, true);
			break;

		}
		return node;
	}

	private void drawBackground(Graphics g) {// 绘制大地图的背景
		g.setColor(0xffffff);
		g.fillRect(0, 0, Input.screenWidth, Input.screenHeight);
		// 背景图片
		g.drawImage(GameRes.getWorldImage(0), this.offsetX, this.offsetY,
				Graphics.TOP | Graphics.LEFT);
		// 向右移动的图层
		if (bgOffset - GameRes.getWorldImage(5).getWidth() > Input.screenWidth) {
			bgOffset = -GameRes.getWorldImage(5).getWidth();
		}
		this.bgOffset += 2;
		g.drawImage(GameRes.getWorldImage(5), this.offsetX + bgOffset, this.offsetY,
				Graphics.TOP | Graphics.LEFT);

		// Image 4 moves left 1 px per frame through the post-decrement and restarts at the right
		// edge once it is wholly off the left side.
		if (bgScrollX < -GameRes.getWorldImage(4).getWidth()) {
			bgScrollX = Input.screenWidth;
		}
		g.drawImage(GameRes.getWorldImage(4), this.offsetX + bgScrollX--, this.offsetY + MapLayout.layerOffsetY,
				Graphics.TOP | Graphics.LEFT);

		// The row selects the board position, a quarter-height band of image 2 starting at height
		// / 4 * row, and board image 7 + row.
		int row = StageMap.stage / 7;
		// board的背景
		g.drawImage(GameRes.getWorldImage(6), this.offsetX + MapLayout.boardBgPositions[row][0],
				this.offsetY + MapLayout.boardBgPositions[row][1], Graphics.TOP | Graphics.LEFT);
		ImageEffects.drawClippedImage(g, GameRes.getWorldImage(2),
				this.offsetX + MapLayout.boardBgPositions[row][0] + MapLayout.labelOffsetX,
				this.offsetY + MapLayout.boardBgPositions[row][1] + MapLayout.labelOffsetY, 0,
				GameRes.getWorldImage(2).getHeight() / 4 * row,
				GameRes.getWorldImage(2).getWidth(), GameRes.getWorldImage(2).getHeight() / 4,
				Graphics.TOP | Graphics.LEFT);
		// 当前排的board
		g.drawImage(GameRes.getWorldImage(7 + row), this.offsetX + MapLayout.boardPositions[row][0],
				this.offsetY + MapLayout.boardPositions[row][1], Graphics.TOP | Graphics.LEFT);
	}

	private void scrollBackground() {// 地图背景的滚动效果
		// Rows 0 and 3 (stages 0–6 and 21–27) scroll offsetX right up to 0. Rows 1 and 2 (stages
		// 7–20) scroll it left down to -MapLayout.scrollLimitX. At speed 5, going from -100 to 0
		// takes 20 frames.
		if (stage <= 6) {
			this.offsetX += this.scrollSpeed;
			if (this.offsetX > 0) {
				this.offsetX = 0;
			}
		} else if (stage > 6 && stage <= 6 + 7) {
			this.offsetX -= this.scrollSpeed;
			if (this.offsetX + MapLayout.scrollLimitX < 0)
				this.offsetX = -MapLayout.scrollLimitX;
		} else if (stage > 6 + 7 && stage <= 6 + 7 * 2) {
			this.offsetX -= this.scrollSpeed;
			if (this.offsetX + MapLayout.scrollLimitX < 0)
				this.offsetX = -MapLayout.scrollLimitX;
		} else if (stage > 6 + 7 * 2 && stage <= 6 + 7 * 3) {
			this.offsetX += this.scrollSpeed;
			if (this.offsetX > 0)
				this.offsetX = 0;
		}
	}

	private void drawPlayerMarker(Graphics g) {// 绘制人物当前所在位置
		animTick = (animTick + 1) % 10000;

		int row = StageMap.stage / 7;
		int col = StageMap.stage % 7;

		// The marker is drawn while animTick % 16 is 0–7, so it blinks with a 16-frame period.
		if (animTick % 16 < 8) {
			g.drawImage(GameRes.getWorldImage(1), this.offsetX + MapLayout.stagePoints[row][col][0],
					this.offsetY + MapLayout.stagePoints[row][col][1], Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void update() {
		if (this.subScreen != null) {
			this.subScreen.update();
			return;
		}
		// Masks are checked in priority order: 16 or 4096 steps back, 64 or 8192 steps forward,
		// and 32, 16384 or 32768 enter the stage. Mask 1 opens the menu, and 65536 changes state
		// and returns, so it alone skips scrollBackground.
		if (!Input.isPressed(16) && !Input.isPressed(4096)) {
			if (!Input.isPressed(64) && !Input.isPressed(8192)) {
				if (!Input.isPressed(32) && !Input.isPressed(16384) && !Input.isPressed(32768)) {
					if (Input.isPressed(1)) {
						// 按进度设置解锁标志
						if (StageMap.stage > 1) {
							Config.unlocked[2] = 1;
						}
						if (StageMap.stage > 2) {
							Config.unlocked[0] = 1;
						}
						if (StageMap.stage > 10) {
							Config.unlocked[3] = 1;
						}
						if (StageMap.stage > 14) {
							Config.unlocked[1] = 1;
						}
						if (StageMap.stage > 21) {
							Config.unlocked[4] = 1;
						}

						if (!levelNodes.isEmpty()) {
							// The menu opens only when the current stage has nodes. After that,
							// render and update go to subScreen, and nothing in this class clears
							// it.
							GameRes.loadAllMounts();

							this.subScreen = new MenuScreen3();//进入下一个窗口menuScreen3

							this.subScreen.setTab(1);
						}
					}
					else if (Input.isPressed(65536)) {
						Input.changeState((byte) 4, (byte) 0);
						return;
					}
				} else {
					handleStageAction();// 选定要进入的关卡
				}
			} else {
				nextStage();
			}
		} else {
			previousStage();
		}

		scrollBackground();
	}

	private void previousStage() {
		if (StageMap.stage == 0)
			return;
		--StageMap.stage;
		// Resetting animTick shows the marker at its new spot at once, since the next tick is 1.
		animTick = 0;
		loadNodes();

	}

	private void nextStage() {
		// Forward moves stop at 26 and need the current stage cleared, so stepping forward cannot
		// pass an uncleared stage.
		if (StageMap.stage >= 26)
			return;
		if (Config.stageCleared[StageMap.stage] == 0)
			return;
		++StageMap.stage;
		animTick = 0;

		loadNodes();
	}

	private void handleStageAction() {// 进入关卡
		// Stages 0 and 3 go to states 12 and 17 with LoadingScreen.stage 0. Any other stage goes
		// to state 14, with LoadingScreen.stage set to 1, 2 or 3 for stages 6, 13 and 20, and 0
		// otherwise; that value is set after the state change is requested.
		if (stage == 0) {
			LoadingScreen.stage = 0;
			Input.changeState((byte) 12, (byte) 0);
		}

		else if (StageMap.stage == 3) {
			LoadingScreen.stage = 0;
			Input.changeState((byte) 17, (byte) 0);
		}

		else {
			Input.changeState((byte) 14, (byte) 0);
			switch (stage) {
			case 6:
				LoadingScreen.stage = 1;
				break;
			case 13:
				LoadingScreen.stage = 2;
				break;
			case 20:
				LoadingScreen.stage = 3;
				break;
			default:
				LoadingScreen.stage = 0;
			}
		}
	}

}
