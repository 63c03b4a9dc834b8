/*
 * Drives a boss flanked by two Walker bars that it positions and keeps updated. Each unlanded drop
 * is tested against both bars, and a contact lands the drop, plays the hurt animation and fills a
 * life. Once all six lives are filled, the bars switch to state 4 and the boss sinks until it is
 * off-screen, then opens the stage-clear dialog. Static accessors let Walker read the boss's
 * reference heights and change its phase.
 */
package game.stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.stage.BaseScene;
import app.game.stage.StageScreen;
import app.res.GameRes;
import com.bravotix.SceneManager;
import app.game.Config;
import app.sprite3.Sprite;
import game.wave.DropSprite;

public class SwitchLevel extends LifeBar {
	private Walker leftBar;
	private Walker rightBar;
	private Vector bars = new Vector();
	private int restY;
	private int droppedY;
	private int raisedY;
	private byte phase;

	public SwitchLevel() {
		attachSprite(GameRes.getCrabBossAnim());

		sprite.setCurrent(0);

		setEnabled(false);

		createBars();

		Config.unlocked[4] = 1;

		setMaxLives(6);
	}

	/**
	 * Bars must exist before any setPosition call, so createBars runs in the constructor. Each
	 * move recomputes the rest, dropped and raised heights as fixed offsets below y: 50, 100 and
	 * 10. It also moves the bars and their ranges relative to the new x.
	 */
	public void setPosition(int newX, int newY) {
		super.setPosition(newX, newY);
		int halfWidth = BaseScene.centerX;
		restY = y + 50;
		droppedY = y + 100;
		raisedY = y + 10;
		// For example, at x 500 the left bar walks from 500 - centerX - 10 up to 410 and starts at
		// 440. The right bar walks from 550 up to 500 + centerX - 10 and starts at 550.
		Walker.setRangeOf(leftBar, newX - halfWidth - 10, newX - 90);
		Walker.setRangeOf(rightBar, newX + 50, newX + halfWidth - 10);
		leftBar.x = newX - 60;
		rightBar.x = newX + 50;
		leftBar.y = restY;
		rightBar.y = restY;
	}

	private void createBars() {
		leftBar = new Walker(this, 0);
		rightBar = new Walker(this, 1);
		bars.addElement(leftBar);
		bars.addElement(rightBar);
	}

	public void update() {
		super.update();
		updateState();
		// A full bar switches to the exit phase once. Hit checks stop for the rest of the exit,
		// but the bars keep updating.
		if (isFull() && phase != 3) {
			setPhase((byte) 3);
			return;
		}
		if (phase != 3) checkHits();
		leftBar.update();
		rightBar.update();
	}

	public void updateState() {
		switch (phase) {
		case 1:
			// The one-shot phase 1 and 2 animations return to the looping idle animation once they
			// finish.
			if (sprite.getCurrent().isFinished())
				setPhase((byte) 0);
			return;
		case 2:
			if (sprite.getCurrent().isFinished())
				setPhase((byte) 0);
			return;
		case 3:
			y += 3;
			
			if (y > SceneManager.menu.stage.getCameraY() + getHeight() + StageScreen.screenHeight) {
				removeFromList();
				SceneManager.menu.player.showStageClearDialog();
			}
			return;
		}
	}

	private void checkHits() {
		for (int i = 0; i < SceneManager.menu.components.size(); i++) {
			Sprite actor = (Sprite) SceneManager.menu.components.elementAt(i);
			if (!actor.isKindEighteen())
				continue;
			DropSprite drop = (DropSprite) actor;
			if (drop.landed)
				continue;
			for (int i1 = 0; i1 < bars.size(); i1++) {
				Walker walker = (Walker) bars.elementAt(i1);
				if (drop.holder.getCurrent().collisionMask(walker.sprite.getCurrent()) != 0) {
					drop.land();
					setPhase((byte) 2);
					addHit();
					// The break stops one drop from registering on both bars.
					break;
				}
			}
		}
	}

	private void setPhase(byte newState) {
		// Repeat calls are ignored, so hits landing during the hurt animation do not restart it.
		if (phase == newState)
			return;
		phase = newState;
		switch (newState) {
		case 0:
			sprite.setCurrent(0);
			sprite.getCurrent().setLooping(true);
			break;
		case 1:
			sprite.setCurrent(1);
			sprite.getCurrent().setLooping(false);
			break;
		case 2:
			sprite.setCurrent(2);
			sprite.getCurrent().setLooping(false);
			break;
		case 3:
			sprite.setCurrent(0);
			sprite.getCurrent().setLooping(true);
			Walker.setStateOf(leftBar, 4);
			Walker.setStateOf(rightBar, 4);
		}
	}

	public void render(Graphics g) {
		super.render(g);
		leftBar.paint(g);
		rightBar.paint(g);
	}

	static int getRaisedY(SwitchLevel level) {
		return level.raisedY;
	}

	static int getDroppedY(SwitchLevel level) {
		return level.droppedY;
	}

	static int getRestY(SwitchLevel level) {
		return level.restY;
	}

	static void setStateOf(SwitchLevel level, byte newState) {
		level.setPhase(newState);
	}

	static Walker getLeftBar(SwitchLevel level) {
		return level.leftBar;
	}

	static Walker getRightBar(SwitchLevel level) {
		return level.rightBar;
	}
}
