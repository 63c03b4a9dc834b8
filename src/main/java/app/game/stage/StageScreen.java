/*
 * Runs one playable level: enter() builds the player, picks the background, sets unlock flags and
 * the HUD, and starts the level clock. Each tick, update() hands control to the focused widget,
 * else to open overlays, else to the player, sprites, components, stage and scripted sequence,
 * then routes input through advance() and checks the 200-second limit. render() paints back to
 * front, with overlays last. On levels 2 and 5 the last screen of the map is held back until
 * spawnEncounter() freezes the player, clears earlier enemies, locks the camera and places the
 * opponent chosen by mode and level. The clock leaves out time spent paused or under overlays by
 * shifting startTime forward.
 */
package app.game.stage;

import app.game.Config;
import app.game.Player;
import app.game.Player2;
import game.stage.Barrier;
import game.stage.Boss;
import game.stage.ChaseLevel;
import game.stage.Chaser;
import game.stage.DropLevel;
import game.stage.PlayLevel;
import game.stage.Stage;
import game.stage.SwitchLevel;
import app.sprite.GameMap;
import app.res.GameRes;
import app.screen.ControlPanel;
import app.screen.MenuScreen;
import app.scene.stage.ClosingStage;
import app.scene.stage.OpeningStage;
import app.scene.stage.StageBase;
import game.ui.widget.ChoiceDialog;
import game.ui.widget.DialogBox;
import game.ui.widget.Widget;
import app.sprite3.Sprite;
import com.game.frames.ImageBank;
import com.game.core.Input;
import com.landerex.ImageEffects;
import com.alvodex.LayerManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Works on the player, stage, sprites, components, overlays, focusWidget and screen size it
 * inherits rather than declares.
 */
public class StageScreen extends BaseScene {

	private ControlPanel hud; // HUD
	/**
	 * Together with level, selects the start position, scripted sequence, timer rule and the
	 * opponent in spawnEncounter.
	 */
	public int mode;
	public int level;
	private Image background = null;
	private ImageBank tileSet = null;
	private StageBase bonusScreen; // scripted sequence, first mode only
	public long startTime; // level start timestamp
	/**
	 * Recomputed only while the timer is active and read by paintCountdown.
	 */
	public int elapsedSeconds;
	/**
	 * Set either by onPauseChanged or automatically by checkTimeLimit when an overlay opens.
	 */
	private boolean paused = false;
	private long pauseStart; // millis at pause start
	public boolean finished = false;

	public StageScreen(int mode, int level) {
		this.mode = mode;
		this.level = level;
	}

	/**
	 * The player must exist before setTarget and initFlags, because the HUD built there takes it.
	 */
	public void enter() {
		player = new Player2();
		player.setForm(Player2.mode);
		player.setPosition(40, 180);
		// Only the first level of mode 0 starts further right, at x 110 instead of 40.
		if (mode == 0 && level == 0) {
			player.setPosition(110, 180);
		}
		stage.setTarget(player);

		// On levels 2 and 5 the player is kept out of the last screen and scrolling stops one
		// screen earlier; for a 5280-wide map and 240-wide screen, bounds are 0 to 5040 and the
		// scroll limit is 4800, until spawnEncounter lifts the limit.
		if (isSpecialLevel()) {
			player.setBounds(0, stage.getMapWidth() - screenWidth);
			stage.setScrollLimit(stage.getMapWidth() - 2 * screenWidth);
		}

		loadBackground();
		initFlags();
		initBonus();

		// Taken last so loading time is not counted against the level limit.
		startTime = System.currentTimeMillis();
	}

	/**
	 * Uses the first path of layer 2; map type 0 with index 2, 4 or 5 uses image 11, types 1 and 2
	 * use image 0, and any other type leaves the field as it was, null on first entry, so nothing
	 * is drawn.
	 */
	private void loadBackground() {
		tileSet = LayerManager.getLayer(2).getPaths()[0];
		switch (stage.mapType) {
		case 0:
			if (stage.mapIndex == 2 || stage.mapIndex == 4 || stage.mapIndex == 5) {
				background = tileSet.getImage(11);
			} else {
				background = tileSet.getImage(0);
			}
			break;
		case 1:
			background = tileSet.getImage(0);
			break;
		case 2:
			background = tileSet.getImage(0);
			break;
		}
	}

	/**
	 * Unlock flags are only ever set to 1, never cleared, so each map type grants its own flags
	 * plus those of earlier types; for example type 1 with index 4 sets entries 2, 0 and 3.
	 */
	public void initFlags() {
		switch (stage.mapType) {
		case 0:
			if (stage.mapIndex > 1) {
				Config.unlocked[2] = 1;
			}
			if (stage.mapIndex > 2) {
				Config.unlocked[0] = 1;
			}
			break;
		case 1:
			Config.unlocked[2] = 1;
			Config.unlocked[0] = 1;
			if (stage.mapIndex > 3) {
				Config.unlocked[3] = 1;
			}
			break;
		case 2:
			Config.unlocked[2] = 1;
			Config.unlocked[0] = 1;
			Config.unlocked[3] = 1;
			Config.unlocked[1] = 1;
			break;
		case 3:
			Config.unlocked[2] = 1;
			Config.unlocked[0] = 1;
			Config.unlocked[3] = 1;
			Config.unlocked[1] = 1;
			Config.unlocked[4] = 1;
			break;
		}
		// Built after the unlocks are written.
		hud = new ControlPanel(player, Input.screenWidth, Input.screenHeight);
	}

	/**
	 * Scripted sequences of the first mode: opening (level 0), closing (level 2).
	 */
	private void initBonus() {
		// Any other map type or index leaves bonusScreen null, which skips it in update and
		// render.
		switch (stage.mapType) {
		case 0:
			switch (stage.mapIndex) {
			case 0:
				bonusScreen = new OpeningStage();
				break;
			case 2:
				bonusScreen = new ClosingStage();
				break;
			}
			break;
		}
	}

	public void update() {

		// A focused widget takes the whole tick; while overlays are open, gameplay is frozen and
		// only the overlays tick and get input.
		if (focusWidget != null) {
			focusWidget.update();
		} else if (!overlays.isEmpty()) {
			for (int i = 0; i <= overlays.size() - 1; i++) {
				((Widget) overlays.elementAt(i)).tick();
			}
			advance();
		} else {
			player.update();
			hud.updateButtons();

			// Runs from the end backwards and bails out when the index falls past the size, so an
			// update that removes elements from the list does not throw.
			for (int i = sprites.size() - 1; i >= 0; i--) {
				if (sprites.isEmpty() || i >= sprites.size()) {
					break;
				}

				((Player) sprites.elementAt(i)).update();
			}

			for (int i = components.size() - 1; i >= 0; i--) {
				if (components.isEmpty() || i >= components.size()) {
					break;
				}
				((Sprite) components.elementAt(i)).update();
			}

			stage.tick();
			// The scripted sequence runs only when no overlay is open.
			if (bonusScreen != null && overlays.isEmpty()) {
				if (player.form == 4) {
					// In player form 4 the sequence is pushed to step 1000, except on level 2
					// while it is at step 1 or 2, where it is left to run.
					if (level != 2 || (bonusScreen.step != 1 && bonusScreen.step != 2)) {
						bonusScreen.step = 1000;
					}
				}
				bonusScreen.update();
			}

			advance();

			// Once finished is set, the time limit is no longer checked.
			if (!finished && isTimerActive()) {
				checkTimeLimit();
			}
		}
	}

	public void render(Graphics canvas) {
		canvas.setColor(0);
		// Clears a fixed 240 by 320 area before layering background, stage, sprites, player,
		// components, front tiles, sequence, HUD and overlays.
		canvas.fillRect(0, 0, 240, 320);
		paintBackground(canvas);
		stage.paintAll(canvas);

		for (int i = 0; i < sprites.size(); i++) {
			((Player) sprites.elementAt(i)).render(canvas);
		}
		// In form 4 the player is drawn later, above the front tiles, sequence and HUD.
		if (player.form != 4) {
			player.render(canvas);
		}
		for (int i = 0; i < components.size(); i++) {
			((Sprite) components.elementAt(i)).paint(canvas);
		}
		stage.paintFront(canvas);
		if (bonusScreen != null) {
			bonusScreen.paint(canvas);
		}
		paintHud(canvas);
		if (player.form == 4) {
			player.render(canvas);
		}
		if (isTimerActive()) {
			paintCountdown(canvas);
		}

		for (int i = 0; i <= overlays.size() - 1; i++) {
			((Widget) overlays.elementAt(i)).render(canvas);
		}
	}

	public void paintBackground(Graphics canvas) {
		if (background == null) {
			return;
		}
		// Twelve copies 20 pixels apart cover 240 pixels of width.
		for (int i = 0; i < 12; i++) {
			canvas.drawImage(background, i * 20, 0, 0);
		}
	}

	public void paintHud(Graphics canvas) {
		// While frozen for the encounter, a fixed panel replaces the normal HUD; anchors are MIDP
		// constants, 36 being bottom-left and 20 top-left.
		if (player.frozen) {
			canvas.drawImage(GameRes.getPlayImage(4), 0, screenHeight, 36);

			Image title = GameRes.getPlayImage(0);
			Image number = GameRes.getPlayImage(1);

			canvas.drawImage(title, 5, 8, 20);
			canvas.drawImage(number, 5, 0, 20);

			Image digits = GameRes.getPlayImage(3);
			int lw = digits.getWidth();
			int lh = digits.getHeight();

			// digit strip holds 11 equal cells
			ImageEffects.drawClippedImage(canvas, digits, 25, 3, (lw / 11) * 10, 0, lw / 11, lh, 0);
			ImageEffects.drawClippedImage(canvas, digits, 45, 3, 0, 0, lw / 11, lh, 0);
			// The digit strip is cut into 11 equal cells; cell 10 sits at x 25, cell 0 at x 45,
			// then the cell indexed by retries two pixels closer than a full cell, so only retries
			// from 0 to 10 select a cell inside the strip.
			ImageEffects.drawClippedImage(canvas, digits, 45 + lw / 11 - 2, 3, (lw / 11) * player.retries, 0, lw / 11, lh, 0);
		} else {
			hud.paint(canvas);
		}
	}

	public void advance() {
		// Only the topmost overlay receives input; key code 32768 opens the menu; otherwise input
		// goes to the player.
		if (!overlays.isEmpty()) {
			((Widget) overlays.elementAt(overlays.size() - 1)).handleInput();
		} else if (Input.isPressed(32768)) {
			MenuScreen menu = new MenuScreen();
			menu.show();
		} else {
			player.handleInput();
		}
	}

	/**
	 * Linear search for any component whose kind matches; false on an empty list.
	 */
	public boolean containsType(int kind) {
		for (int i = 0; i < components.size(); i++) {
			if (((Sprite) components.elementAt(i)).kind == kind) {
				return true;
			}
		}

		return false;
	}

	public boolean isLevelDone() {
		return true;
	}

	/**
	 * Levels 2 and 5 end in an encounter in every mode.
	 */
	public boolean isSpecialLevel() {
		return level == 2 || level == 5;
	}

	/**
	 * Meant to run once the player reaches the held-back last screen; it freezes the player, which
	 * also stops the timer through isTimerActive.
	 */
	public void spawnEncounter() {
		player.wave++;
		bonusScreen = null;
		player.frozen = true;

		player.setForm((byte) 0);
		stage.setScrollLimit(-1);
		GameRes.resetAllRes();
		GameMap.updateAll();
		GameRes.loadBossAnims();

		// Everything left of the last screen is retired: unspawned points there are marked as used
		// so they never appear, and components whose right edge ends before it are removed; for a
		// 5280-wide map and 240-wide screen, the cutoff is 5040.
		int cutoff = stage.getMapWidth() - screenWidth;
		for (int i = 0; i < stage.currentLayer().frameOriginX.length; i++) {
			if (stage.currentLayer().frameOriginX[i] < cutoff) {
				stage.spawned[i] = true; // mark as used
			}
		}

		// Every entry in sprites is dropped, not just those before the cutoff.
		sprites.removeAllElements();
		for (int i = components.size() - 1; i >= 0; i--) {
			Sprite e = (Sprite) components.elementAt(i);
			if (e.getRightEdge() < cutoff) {
				e.remove();
			}
		}

		// The dialog is shown in every case, but a portrait and opponent are set only for levels 2
		// and 5 of modes 0 to 3.
		DialogBox dialog = new DialogBox();
		dialog.show();
		switch (mode) {
		case 0:
			switch (level) {
			case 2: {
				// Each branch points the camera at the last screen, locks it, places the player in
				// its middle (5160 on a 5280-wide map), confines them to the camera window and
				// spawns the opponent at fixed map coordinates.
				stage.moveCamera(cutoff, 100);
				stage.lock();
				player.x = stage.getMapWidth() - screenWidth / 2;
				player.y = 420;
				player.setBounds(stage.getCameraX(), stage.getCameraX() + screenWidth);
				player.resetCounter();
				player.stand();

				// Spawn the enemy
				ChaseLevel nun = new ChaseLevel();
				nun.setFacing((byte) 1);
				nun.setPosition(stage.getMapWidth() + nun.getWidth() + 50, 420);
				nun.setHome(5150, 275);
				nun.addToList();
				dialog.setPortrait(GameRes.getPlayImage(31));
			}
				break;
			case 5: {
				stage.moveCamera(stage.getMapWidth() - screenWidth, 100);
				stage.lock();
				player.x = stage.getMapWidth() - screenWidth / 2;
				player.y = 420;
				player.setBounds(stage.getCameraX(), stage.getCameraX() + screenWidth);
				player.resetCounter();
				player.stand();

				// Spawn the enemy
				int x = 5048;
				int y = 420;
				Barrier cage = new Barrier();
				cage.setPosition(x, y);
				cage.addToList();
				dialog.setPortrait(GameRes.getPlayImage(30));
			}
				break;
			}
			break;
		case 1:
			switch (level) {
			case 2: {
				stage.moveCamera(stage.getMapWidth() - screenWidth, 100);
				stage.lock();
				player.x = stage.getMapWidth() - screenWidth / 2;
				player.y = 390;
				player.setBounds(stage.getCameraX(), stage.getCameraX() + screenWidth);
				player.resetCounter();
				player.stand();

				// Spawn the enemy
				int x = 5190;
				int y = 420;
				Boss brother = new Boss();
				brother.setPosition(x, y);
				brother.addToList();
				dialog.setPortrait(GameRes.getPlayImage(32));
			}
				break;
			case 5: {
				stage.moveCamera(stage.getMapWidth() - screenWidth, 100);
				stage.lock();
				player.x = stage.getMapWidth() - screenWidth / 2;
				player.y = 420;
				player.setBounds(stage.getCameraX(), stage.getCameraX() + screenWidth);
				player.resetCounter();
				player.stand();

				// Spawn the enemy
				int x = 5040;
				int y = 340;
				DropLevel bot = new DropLevel();
				bot.setPosition(x, y);
				bot.addToList();
				dialog.setPortrait(GameRes.getPlayImage(33));
			}
				break;
			}
			break;
		case 2:
			switch (level) {
			case 2: {
				stage.moveCamera(stage.getMapWidth() - screenWidth, 100);
				stage.lock();
				player.x = stage.getMapWidth() - screenWidth / 2;
				player.y = 390;
				player.setBounds(stage.getCameraX(), stage.getCameraX() + screenWidth);
				player.resetCounter();
				player.stand();

				// Spawn the enemy
				int x = 5050;
				int y = 300;
				SwitchLevel brother = new SwitchLevel();
				brother.setPosition(x, y);
				brother.addToList();
				dialog.setPortrait(GameRes.getPlayImage(34));
			}
				break;
			case 5: {
				stage.moveCamera(stage.getMapWidth() - screenWidth, 100);
				stage.lock();
				player.x = stage.getMapWidth() - screenWidth / 2;
				player.y = 420;
				player.setBounds(stage.getCameraX(), stage.getCameraX() + screenWidth);
				player.resetCounter();
				player.stand();

				// Spawn the enemy
				int x = 5270;
				int y = 280;
				Chaser fighter = new Chaser();
				fighter.setPosition(x, y);
				fighter.setFacing((byte) 1);
				fighter.addToList();
				dialog.setPortrait(GameRes.getPlayImage(35));
			}
				break;
			}
			break;
		case 3:
			switch (level) {
			case 2: {
				stage.moveCamera(stage.getMapWidth() - screenWidth, 100);
				stage.lock();
				player.x = stage.getMapWidth() - screenWidth / 2;
				player.y = 420;
				player.setBounds(stage.getCameraX(), stage.getCameraX() + screenWidth);
				player.resetCounter();
				player.stand();

				// Spawn the enemy
				int x = 5100;
				int y = 235;
				Stage door = new Stage();
				door.setPosition(x, y);
				door.addToList();
				dialog.setPortrait(GameRes.getPlayImage(36));
			}
				break;
			case 5: {
				stage.moveCamera(stage.getMapWidth() - screenWidth, 100);
				stage.lock();
				player.x = stage.getMapWidth() - screenWidth / 2;
				player.y = 390;
				player.setBounds(stage.getCameraX(), stage.getCameraX() + screenWidth);
				player.resetCounter();
				player.stand();

				// Spawn the enemy
				int x = 5142;
				int y = 390;
				PlayLevel door = new PlayLevel();
				door.setPosition(x, y);
				door.addToList();
				dialog.setPortrait(GameRes.getPlayImage(37));
			}
				break;
			}
			break;
		}
	}

	private boolean isTimerActive() {
		// No clock on the first three levels of mode 0 or during an encounter.
		if (mode == 0 && level <= 2) {
			return false;
		}
		if (player.frozen) {
			return false;
		}
		return true;
	}

	public void onPauseChanged(boolean down) {
		// A repeated press is ignored, so pauseStart keeps the first timestamp.
		if (down) {
			if (paused) {
				return;
			}
			paused = true;
			pauseStart = System.currentTimeMillis();
		} else {
			// Release is ignored while an overlay is open; checkTimeLimit then resumes later.
			if (!paused || !overlays.isEmpty()) {
				return;
			}
			// Shifting the start by the paused span removes it from elapsed time; a 3000 ms pause
			// adds 3000 to startTime.
			startTime += System.currentTimeMillis() - pauseStart;
			paused = false;
			pauseStart = 0;
		}
	}

	private void checkTimeLimit() {
		// An open overlay starts a pause itself, and elapsed time is frozen until every overlay is
		// gone.
		if (!paused && !overlays.isEmpty()) {
			paused = true;
			pauseStart = System.currentTimeMillis();
		}
		if (paused) {
			if (!overlays.isEmpty()) {
				return;
			}
			startTime += System.currentTimeMillis() - pauseStart;
			paused = false;
			pauseStart = 0;
		}
		elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		// At 200 seconds or more, a choice dialog in state 3 is shown.
		if (elapsedSeconds >= 200) {
			ChoiceDialog dialog = new ChoiceDialog();
			dialog.setState(3);
			dialog.show();
		}
	}

	private void paintCountdown(Graphics canvas) {
		// Anchor 33 is bottom and horizontal centre.
		canvas.drawImage(GameRes.getPlayImage(51), 187, 20, 33);

		Image digits = GameRes.getPlayImage(3);
		// Clamped at 0 so no minus sign reaches the digit parser.
		int remaining = 200 - elapsedSeconds;
		if (remaining < 0) {
			remaining = 0;
		}
		String text = remaining + "";

		// Each decimal digit picks its cell from the same 11-cell strip, one cell width apart from
		// x 200; 37 seconds elapsed gives 163, drawn as cells 1, 6 and 3.
		for (int i = 0; i < text.length(); i++) {
			int digit = Integer.parseInt(text.charAt(i) + "");
			ImageEffects.drawClippedImage(canvas, digits, 200 + (digits.getWidth() / 11) * i, 4,
					(digits.getWidth() / 11) * digit,
					0,
					digits.getWidth() / 11,
					digits.getHeight(), 0);
		}
	}
}
