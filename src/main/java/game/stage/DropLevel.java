/*
 * Drives a stationary boss that fires three Bullets into random floor slots and is hurt when drops
 * destroy them. updatePhase cycles idle, firing and hurt animations on a tick timer. After each
 * launch it waits, then calls trigger so the bullets retreat. Each update, every unlanded drop is
 * tested against bullets in their active state. Any contact costs that bullet a life and lands the
 * drop. Dead bullets are removed with addHit, and with no bullets left the boss sinks off-screen
 * and opens the stage-clear dialog.
 */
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
	/**
	 * The camera span is captured once when the boss is built, so slots stay fixed if the camera
	 * moves later.
	 */
	private int leftX = SceneManager.menu.stage.getCameraX();
	private int rightX = SceneManager.menu.stage.getCameraX()
			+ BaseScene.screenWidth;
	private int floorY = 420;
	private boolean reloading = false;
	private byte phase;
	private int reloadTicks;
	private int fireTicks;
	private int exitSpeed = 4;

	public DropLevel() {
		sprite = GameRes.getOctopusBossAnim();
		sprite.setAlignmentAll(33);

		sprite.setCurrent(0);

		setEnabled(false);

		Config.unlocked[1] = 1;

		createShots();

		setMaxLives(3);
	}

	private void createShots() {
		bullets = new Vector();
		bullets.addElement(new Bullet(this));
		bullets.addElement(new Bullet(this));
		bullets.addElement(new Bullet(this));
	}

	public void update() {
		super.update();
		updatePhase();
		for (int i = 0; i < SceneManager.menu.components.size(); i++) {
			Sprite actor = (Sprite) SceneManager.menu.components.elementAt(i);
			if (!actor.isKindEighteen())
				continue;
			DropSprite drop = (DropSprite) actor;
			if (drop.landed)
				continue;
			for (int i1 = 0; i1 < bullets.size(); i1++) {
				Bullet bullet = (Bullet) bullets.elementAt(i1);
				if (bullet.isExpired())
					continue;
				// Only a bullet in its active state 1 can be hit, and the break stops one drop
				// from damaging two bullets.
				if (Bullet.getState(bullet) != 1)
					continue;
				if (drop.holder.getCurrent().boxMask(0,
						Bullet.getSprite(bullet)) != 0) {
					bullet.countDown();
					drop.land();
					setPhase((byte) 2);
					break;
				}
			}
		}
		// Iterating backwards keeps removal from skipping the next bullet. Three bullets and three
		// max lives mean every removal fills one life.
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Bullet bullet = (Bullet) bullets.elementAt(i);
			if (bullet.isDead()) {
				bullets.removeElement(bullet);
				addHit();
			} else
				bullet.update();
		}
	}

	public void render(Graphics g) {
		super.render(g);
		for (int i = 0; i < bullets.size(); i++) {
			Bullet bullet = (Bullet) bullets.elementAt(i);
			bullet.paint(g);
		}
	}

	public boolean canInteract() {
		return false;
	}

	// Picks a distinct random slot for every bullet
	private int[] chooseSlots() {
		Vector vector = new Vector();
		// Draws from a pool of indices 0 to slotCount - 1 without replacement. It needs no more
		// bullets than slots, or the pool runs out.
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
		// For example, a 240-pixel span gives slotWidth 30, and slot 2 is aimed at leftX + 60 + 15
		// on the floor line.
		int slotWidth = (rightX - leftX) / slotCount;
		int[] slots = chooseSlots();
		for (int i1 = 0; i1 < slots.length; i1++) {
			// Bullets and slots share an index, because slots has one entry per live bullet.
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
		setPhase((byte) 1);
	}

	private void setPhase(byte newState) {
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
			sprite.setCurrent(3);
			sprite.getCurrent().setLooping(true);
			break;
		}
	}

	private void updatePhase() {
		sprite.update();
		// Losing the last bullet overrides any phase and starts the exit.
		if (phase != 3 && bullets.size() == 0) {
			setPhase((byte) 3);
			return;
		}
		switch (phase) {
		case 0:
			if (reloading) {
				// Reload counts 121 ticks, from 0 to 120, and then sends every bullet into
				// retreat. The next shot needs another 51 ticks of fireTicks.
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
			// Bullets are launched only when the firing animation has finished, and launching arms
			// the reload timer.
			if (sprite.getCurrent().isFinished()) {
				launchShots();
				reloading = true;
				setPhase((byte) 0);
			}
			break;
		case 2:
			if (sprite.getCurrent().isFinished())
				setPhase((byte) 0);
			break;
		case 3:
			y += exitSpeed;
			if (y > SceneManager.menu.stage.getCameraY()
					+ StageScreen.screenHeight + getHeight()) {
				removeFromList();
				SceneManager.menu.player.showStageClearDialog();
			}
			break;
		}
	}
}
