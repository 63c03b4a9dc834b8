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
	private int midX;
	private int farX;
	private int nearX;
	private byte state3;

	public SwitchLevel() {
		setAnim(GameRes.getCrabBossAnim());

		anim.setState(0);

		setHittable(false);

		createBars();

		Config.unlocked[4] = 1;

		setStance(6);
	}

	public void setPosition(int newX, int newY) {
		super.setPosition(newX, newY);
		int halfWidth = BaseScene.halfWidth;
		midX = y + 50;
		farX = y + 100;
		nearX = y + 10;
		Walker.setBounds(leftBar, newX - halfWidth - 10, newX - 90);
		Walker.setBounds(rightBar, newX + 50, newX + halfWidth - 10);
		leftBar.x = newX - 60;
		rightBar.x = newX + 50;
		leftBar.y = midX;
		rightBar.y = midX;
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
		if (isDead() && state3 != 3) {
			setState((byte) 3);
			return;
		}
		checkHits();
		leftBar.update();
		rightBar.update();
	}

	private void updateState() {
		switch (state3) {
		case 1:
			if (anim.current().isFinished())
				setState((byte) 0);
			return;
		case 2:
			if (anim.current().isFinished())
				setState((byte) 0);
			return;
		case 3:
			y += 3;
			
			if (y > SceneManager.menu.stage.getViewY() + getHeight() + StageScreen.screenHeight) {
				remove();
				SceneManager.menu.player.exitStage();
			}
			return;
		}
	}

	private void checkHits() {
		for (int i = 0; i < SceneManager.menu.components.size(); i++) {
			Sprite actor = (Sprite) SceneManager.menu.components.elementAt(i);
			if (!actor.isProjectile())
				continue;
			DropSprite drop = (DropSprite) actor;
			if (drop.landed)
				continue;
			for (int i1 = 0; i1 < bars.size(); i1++) {
				Walker walker = (Walker) bars.elementAt(i1);
				if (drop.anim.current().collidesWith(walker.sprite.current()) != 0) {
					drop.land();
					setState((byte) 2);
					takeHit();
					break;
				}
			}
		}
	}

	private void setState(byte newState) {
		if (state3 == newState)
			return;
		state3 = newState;
		switch (newState) {
		case 0:
			anim.setState(0);
			anim.current().setLoop(true);
			break;
		case 1:
			anim.setState(1);
			anim.current().setLoop(false);
			break;
		case 2:
			anim.setState(2);
			anim.current().setLoop(false);
			break;
		case 3:
			anim.setState(0);
			anim.current().setLoop(true);
			Walker.setFrame(leftBar, 4);
			Walker.setFrame(rightBar, 4);
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		leftBar.paint(g);
		rightBar.paint(g);
	}

	static int getNearX(SwitchLevel level) {
		return level.nearX;
	}

	static int getFarX(SwitchLevel level) {
		return level.farX;
	}

	static int getMidX(SwitchLevel level) {
		return level.midX;
	}

	static void setStateOf(SwitchLevel level, byte newState) {
		level.setState(newState);
	}

	static Walker getLeftBar(SwitchLevel level) {
		return level.leftBar;
	}

	static Walker getRightBar(SwitchLevel level) {
		return level.rightBar;
	}
}
