package game.stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.stage.BaseScene;
import app.game.stage.StageScreen;
import app.res.GameRes;
import com.game.core.Input;
import com.bravotix.SceneManager;
import app.game.Config;
import app.sprite3.Sprite;
import game.wave.DropSprite;

public class DropLevel extends LifeBar {
	private Vector bullets;
	private int slotCount = 8;
	private int leftX = SceneManager.menu.stage.getViewX();
	private int rightX = SceneManager.menu.stage.getViewX()
			+ BaseScene.screenWidth;
	private int floorY = 420;
	private boolean reloading = false;
	private byte state4;
	private int reloadTicks;
	private int fireTicks;
	private int spawnRate = 4;

	public DropLevel() {
		anim = GameRes.getOctopusBossAnim();
		anim.setAnchor(33);

		anim.setState(0);

		setHittable(false);

		Config.unlocked[1] = 1;

		createShots();

		setStance(3);
	}

	private void createShots() {
		bullets = new Vector();
		bullets.addElement(new Bullet(this));
		bullets.addElement(new Bullet(this));
		bullets.addElement(new Bullet(this));
	}

	public void update() {
		super.update();
		pickSlots();
		for (int i = 0; i < SceneManager.menu.components.size(); i++) {
			Sprite actor = (Sprite) SceneManager.menu.components.elementAt(i);
			if (!actor.isProjectile())
				continue;
			DropSprite drop = (DropSprite) actor;
			if (drop.landed)
				continue;
			for (int i1 = 0; i1 < bullets.size(); i1++) {
				Bullet bullet = (Bullet) bullets.elementAt(i1);
				if (bullet.isExpired())
					continue;
				if (Bullet.getState(bullet) != 1)
					continue;
				if (drop.anim.current().collidesAt(0,
						Bullet.getSprite(bullet)) != 0) {
					bullet.countDown();
					drop.land();
					setState((byte) 2);
					break;
				}
			}
		}
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Bullet bullet = (Bullet) bullets.elementAt(i);
			if (bullet.isDead()) {
				bullets.removeElement(bullet);
				takeHit();
			} else
				bullet.update();
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		for (int i = 0; i < bullets.size(); i++) {
			Bullet bullet = (Bullet) bullets.elementAt(i);
			bullet.paint(g);
		}
	}

	public boolean isTargetable() {
		return false;
	}

	// Picks a distinct random slot for every bullet
	private int[] chooseSlots() {
		Vector vector = new Vector();
		for (int i = 0; i < slotCount; i++)
			vector.addElement(new Integer(i));
		int[] slots = new int[bullets.size()];
		for (int i = 0; i < slots.length; i++) {
			Integer integer = (Integer) vector.elementAt(Input
					.random(vector.size()));
			slots[i] = integer.intValue();
			vector.removeElement(integer);
		}
		return slots;
	}

	private void launchShots() {
		int slotWidth = (rightX - leftX) / slotCount;
		int[] slots = chooseSlots();
		for (int i1 = 0; i1 < slots.length; i1++) {
			Bullet bullet = (Bullet) bullets.elementAt(i1);
			bullet.setTarget(leftX + slotWidth * slots[i1] + slotWidth / 2, floorY);
			bullet.launch();
		}
	}

	private void triggerAll() {
		for (int i = 0; i < bullets.size(); i++) {
			Bullet bullet = (Bullet) bullets.elementAt(i);
			bullet.trigger();
		}
	}

	public void startFiring() {
		setState((byte) 1);
	}

	private void setState(byte newState) {
		if (state4 == newState)
			return;
		state4 = newState;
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
			anim.setState(3);
			anim.current().setLoop(true);
			break;
		}
	}

	private void pickSlots() {
		anim.update();
		if (state4 != 3 && bullets.size() == 0) {
			setState((byte) 3);
			return;
		}
		switch (state4) {
		case 0:
			if (reloading) {
				if (reloadTicks == 120) {
					triggerAll();
					reloading = false;
					reloadTicks = 0;
				} else
					reloadTicks++;
			} else if (fireTicks == 50) {
				startFiring();
				fireTicks = 0;
			} else
				fireTicks++;
			break;
		case 1:
			if (anim.current().isFinished()) {
				launchShots();
				reloading = true;
				setState((byte) 0);
			}
			break;
		case 2:
			if (anim.current().isFinished())
				setState((byte) 0);
			break;
		case 3:
			y += spawnRate;
			if (y > SceneManager.menu.stage.getViewY()
					+ StageScreen.screenHeight + getHeight()) {
				remove();
				SceneManager.menu.player.exitStage();
			}
			break;
		}
	}
}
