/*
 * End-of-stage dialog whose drawing and key handling both switch on state, set through setState.
 * States 0 and 1 offer advancing the stage. For the five (mapType, mapIndex) pairs that
 * pickStageImage recognises, they also offer opening MenuScreen3 at an index from
 * computeSelectedIndex. State 1 instead restarts the current StageScreen while the player's wave
 * is below 3. State 2 returns to state 4 from stage 0, and state 3 spends a continue if any
 * remain. Every exit path calls hide, which drops the dialog from the scene's overlays.
 */
package game.ui.widget;

import app.game.Config;
import app.res.GameRes;
import app.screen.MenuScreen3;
import app.screen.StageMap;
import app.game.stage.StageScreen;
import com.game.core.Input;
import com.bravotix.SceneManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceDialog extends Widget {
	/**
	 * Values 0 to 3 select a layout and key handling. Any other value draws nothing and ignores
	 * input.
	 */
	private int state;
	private int selectedIndex;

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Does not call Widget.render, so there is no black fill and the scene stays visible behind.
	 * Frame image 26 uses anchor 36 (BOTTOM|LEFT) at centerY plus half its height, which centres
	 * it vertically.
	 */
	@Override
	public void render(Graphics g) {
		if(this.state == 0) {
			Image dialog = GameRes.getPlayImage(26);
			g.drawImage(dialog, Input.centerX - dialog.getWidth() / 2, Input.centerY + dialog.getHeight() / 2, 36);
			Image title = this.pickStageImage();
			// When a stage image exists, the title moves up 30 pixels. The stage image and its
			// caption are drawn with anchor 33 (BOTTOM|HCENTER) at fixed coordinates.
			if(title != null) {
				Image select = GameRes.getPlayImage(20);
				g.drawImage(select, Input.centerX - select.getWidth() / 2, Input.centerY - 30, 36);
				g.drawImage(title, 125, 162, 33);
				g.drawImage(GameRes.getPlayImage(44), 125, 182, 33);
				g.drawImage(GameRes.getPlayImage(45), 55, 215, 36);
				g.drawImage(GameRes.getPlayImage(25), Input.centerX + 25, 215, 36);
			} else {
				Image select = GameRes.getPlayImage(20);
				g.drawImage(select, Input.centerX - select.getWidth() / 2, Input.centerY, 36);
				g.drawImage(GameRes.getPlayImage(25), Input.centerX + 25, 215, 36);
			}
		} else if(this.state == 1) {
			Image dialog = GameRes.getPlayImage(26);
			g.drawImage(dialog, Input.centerX - dialog.getWidth() / 2, Input.centerY + dialog.getHeight() / 2, 36);
			Image title = this.pickStageImage();
			if(title != null) {
				Image select = GameRes.getPlayImage(21);
				g.drawImage(select, Input.centerX - select.getWidth() / 2, Input.centerY - 30, 36);
				g.drawImage(title, 125, 162, 33);
				g.drawImage(GameRes.getPlayImage(44), 125, 182, 33);
				g.drawImage(GameRes.getPlayImage(45), 55, 215, 36);
				// Image 23 or 24 mirrors the branch that handleInput takes on wave < 3.
				if(SceneManager.menu.player.wave < 3) {
					g.drawImage(GameRes.getPlayImage(23), Input.centerX + 30, 215, 36);
				} else {
					g.drawImage(GameRes.getPlayImage(24), Input.centerX + 30, 215, 36);
				}
			} else {
				Image select = GameRes.getPlayImage(21);
				g.drawImage(select, Input.centerX - select.getWidth() / 2, Input.centerY, 36);
				if(SceneManager.menu.player.wave < 3) {
					g.drawImage(GameRes.getPlayImage(23), Input.centerX + 30, 215, 36);
				} else {
					g.drawImage(GameRes.getPlayImage(24), Input.centerX + 30, 215, 36);
				}
			}
		// 失败界面
		} else if(this.state == 2) {
			g.drawImage(GameRes.getPlayImage(26), Input.centerX - GameRes.getPlayImage(26).getWidth() / 2, Input.centerY + GameRes.getPlayImage(26).getHeight() / 2, 36);
			g.drawImage(GameRes.getPlayImage(38), Input.centerX - GameRes.getPlayImage(38).getWidth() / 2, Input.centerY + GameRes.getPlayImage(38).getHeight() / 2, 36);
			g.drawImage(GameRes.getPlayImage(46), Input.centerX + 30, 215, 36);
		} else if(this.state == 3) {
			Image dialog = GameRes.getPlayImage(26);
			g.drawImage(dialog, Input.centerX - dialog.getWidth() / 2, Input.centerY + dialog.getHeight() / 2, 36);
			// continues is read before handleInput decrements it, so the shown image matches what
			// the next press will do.
			if(Config.continues <= 0) {
				Image select = GameRes.getPlayImage(21);
				g.drawImage(select, Input.centerX - select.getWidth() / 2, Input.centerY, 36);
				g.drawImage(GameRes.getPlayImage(46), Input.centerX + 30, 215, 36);
			} else {
				Image select = GameRes.getPlayImage(52);
				g.drawImage(select, Input.centerX - select.getWidth() / 2, Input.centerY, 36);
				g.drawImage(GameRes.getPlayImage(23), Input.centerX + 30, 215, 36);
			}
		}
	}

	@Override
	public void handleInput() {
		if(this.state == 0) {
			if(Input.isPressed(65536)) {
				// The stage is capped at 26: 25 becomes 26, and 26 stays 26.
				if(StageMap.stage < 26) {
					StageMap.stage++;
				}

				Input.changeState((byte) 10, (byte) 0);
				this.hide();
			} else if(Input.isPressed(32768) && this.pickStageImage() != null) {
				this.computeSelectedIndex();
				MenuScreen3 dialog = new MenuScreen3();
				dialog.setSelected(this.selectedIndex);
				dialog.show();
			}
		} else if(this.state == 1) {
			if(Input.isPressed(65536)) {
				if(SceneManager.menu.player.wave < 3) {
					// SceneManager.menu must be a StageScreen here, or the cast throws
					// ClassCastException. Components and sprites are cleared, the scroll limit is
					// reset and retries is set to 3 before respawning.
					StageScreen scene = (StageScreen) SceneManager.menu;
					scene.components.removeAllElements();
					scene.sprites.removeAllElements();
					scene.stage.setScrollLimit(scene.stage.getMapWidth());
					scene.player.retries = 3;
					scene.spawnEncounter();
					this.hide();
				} else {
					if(StageMap.stage < 26) {
						StageMap.stage++;
					}

					Input.changeState((byte) 10, (byte) 0);
					this.hide();
				}
			} else {
				if(Input.isPressed(32768)) {
					if(this.pickStageImage() != null) {
						this.computeSelectedIndex();
						MenuScreen3 dialog = new MenuScreen3();
						dialog.setSelected(this.selectedIndex);
						dialog.show();
					}
				}
			}
		} else if(this.state == 2) {
			// Either of two pressed keys or one held key triggers this.
			if(Input.isPressed(65536) || Input.isPressed(32) || Input.isHeld(16384)) {
				StageMap.stage = 0;
				Input.changeState((byte) 4, (byte) 0);
				this.hide();
			}
		} else if(this.state == 3) {
			if(Input.isPressed(65536) || Input.isPressed(32) || Input.isHeld(16384)) {
				// With 2 continues, one is spent (leaving 1) and the state becomes 14. At 0 the
				// state becomes 10 instead.
				if(Config.continues > 0) {
					Config.continues--;
					Input.changeState((byte) 14, (byte) 0);
					this.hide();
				} else {
					Input.changeState((byte) 10, (byte) 0);
					this.hide();
				}
			}
		}
	}

	/**
	 * Returns an image only for (0,2)→40, (0,5)→39, (1,2)→41, (1,5)→42 and (2,2)→43. Every other
	 * pair, including all of map type 3, yields null.
	 */
	private Image pickStageImage() {
		int stageNum = SceneManager.menu.stage.mapType;
		int variant = SceneManager.menu.stage.mapIndex;
		switch(stageNum) {
		case 0:
			switch(variant) {
			case 2:
				return GameRes.getPlayImage(40);
			case 5:
				return GameRes.getPlayImage(39);
			}
			break;
		case 1:
			switch(variant) {
			case 2:
				return GameRes.getPlayImage(41);
			case 5:
				return GameRes.getPlayImage(42);
			}
			break;
		case 2:
			switch(variant) {
			case 2:
				return GameRes.getPlayImage(43);
			case 5:
				return null;
			}
			break;
		case 3:
			switch(variant) {
			case 2:
				return null;
			case 5:
				return null;
			}
			break;
		}
		return null;
	}

	/**
	 * Maps the same five pairs to 0, 2, 3, 1 and 4. Other pairs leave selectedIndex unchanged, but
	 * both callers run this only after pickStageImage returned non-null.
	 */
	private void computeSelectedIndex() {
		int stageNum = SceneManager.menu.stage.mapType;
		int variant = SceneManager.menu.stage.mapIndex;
		switch(stageNum) {
		case 0:
			switch(variant) {
			case 2:
				this.selectedIndex = 0;
				break;
			case 5:
				this.selectedIndex = 2;
				break;
			}
			break;
		case 1:
			switch(variant) {
			case 2:
				this.selectedIndex = 3;
				break;
			case 5:
				this.selectedIndex = 1;
				break;
			}
			break;
		case 2:
			switch(variant) {
			case 2:
				this.selectedIndex = 4;
				break;
			}
			break;
		}
	}
}
