/*
 * Drives the game's screens from the shared code in Input.state. update and paint forward each
 * frame to the current Widget scene, to the BaseScene menu in state 9, or to the splash in state
 * 0. loadScene builds the screen object and sets UI resource flags for the state already in
 * Input.state. leaveState runs while Input.state still names the old state, is told the next one,
 * and clears that state's resources. updateMusic picks the track for the current state, and state
 * 1 instead runs the two-step startup in advanceStep.
 */
package com.bravotix;

import app.screen.EmptyScreen;
import app.screen.HelpScreen;
import app.screen.IntroScene;
import app.screen.IntroScreen;
import app.screen.IntroScreen2;
import app.screen.LevelScreen;
import app.screen.LoadingScreen;
import app.screen.MenuScreen2;
import app.screen.MenuScreen3;
import app.screen.MenuScreen4;
import app.screen.ScrollText;
import app.screen.SoundPrompt;
import app.screen.StageMap;
import app.screen.StageScreen;

import app.game.Player2;
import app.game.stage.BaseScene;
import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;
import com.landerex.ClipCache;
import com.landerex.ImageEffects;
import com.landerex.TextDialog;
import game.splash.SplashScreen;

import javax.microedition.lcdui.Graphics;

public class SceneManager {
	
	/**
	 * Created at class load, unlike scene and menu, so paint in state 0 has something to draw
	 * before loadScene has ever run.
	 */
	public static SplashScreen idleScene = new SplashScreen();
	public static BaseScene menu;
	/**
	 * Holds the screen for each listed state except 0, 1, 9 and 11. update and paint use it
	 * without a null check except paint in state 2.
	 */
	public static Widget scene;
	
	/**
	 * Chooses what leaveState unloads when leaving state 9: 0 releases all resources, and 1 to 3
	 * unload stages 0 to 2. It is reset to 0 afterwards.
	 */
	public static byte pendingAction;
	/**
	 * Track last chosen by updateMusic, where -1 means silence. Starting at -1 makes the first
	 * track chosen count as a change.
	 */
	public static int currentMusic;
	
	public static final int[] freeSlots = {-1, -1, -1, -1};
	public static int frameCount;
	
	static {
		pendingAction = 0;
		currentMusic = -1;
		frameCount = 0;
	}
	
	/**
	 * State 0 does nothing, state 1 runs the startup steps and state 9 ticks the menu. Every other
	 * listed state ticks scene.
	 */
	public static void update() {
		switch (Input.state) {
		case 0:
			break;
		case 1:
			advanceStep();
			break;
		case 2:
			scene.update();
			break;
		case 3:
			scene.update();
			break;
		case 4:
			scene.update();
			break;
		case 5:
			scene.update();
			break;
		case 6:
		case 15:
		case 16: 
		case 17: 
			scene.update();
			break;
		case 7:
			scene.update();
			break;
		case 8:
			scene.update();
			break;
		case 9:
			menu.update();
			break;
		case 10:
			scene.update();
			break;
		case 11:
			scene.update();
			break;
		case 12:
			scene.update();
			break;
		case 13:
			scene.update();
			break;
		case 14:
			scene.update();
			break;
		}
	}
	
	/**
	 * States 1 and 13 draw nothing here. Only state 2 tolerates a null scene.
	 */
	public static void paint(Graphics g) {
		switch (Input.state) {
		case 0:
			idleScene.paint(g);
			break;
		case 2:
			if (scene == null) break;
			 scene.render(g);
			break;
		case 3:
			scene.render(g);
			break;
		case 4:
			scene.render(g);
			break;
		case 5:
		case 15:
		case 16: 
		case 17: 
			scene.render(g);
			break;
		case 6:
			scene.render(g);
			break;
		case 7:
			scene.render(g);
			break;
		case 8:
			scene.render(g);
			break;
		case 9:
			menu.render(g);
			break;
		case 10:
			scene.render(g);
			break;
		case 11:
			scene.render(g);
			break;
		case 12:
			scene.render(g);
			break;
		case 14:
			scene.render(g);
			break;
		}
	}
	
	/**
	 * Must run before Input.state changes, since it switches on the state being left. States 5 to
	 * 8 and 11 and 12 only drop scene, while 13 and 15 clear resources but keep it.
	 */
	public static void leaveState(byte nextState) {
		switch (Input.state) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			GameRes.setCoverUiLoaded(false);
			scene = null;
			break;
		case 4:
			GameRes.setBattleUiLoaded(false);
			scene = null;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			scene = null;
			break;
		case 9:
			// Going to state 13 leaves menu, pendingAction and the loaded resources untouched.
			if (nextState == 13) break;
			switch (pendingAction) {
			case 0:
				GameRes.releaseAllRes();
				if (menu == null || menu.player == null) break;
				// Carries the player's form into Player2.mode before menu is dropped. Forms 3 and
				// 4 become 0, so form 4 gives mode 0, while form 2 stays 2.
				byte nextMode = menu.player.form;
				if (nextMode == 4 || nextMode == 3) {
					nextMode = 0;
				}
				Player2.mode = nextMode;
				break;
			case 1:
				GameRes.unloadStage(0);
				break;
			case 2:
				GameRes.unloadStage(1);
				break;
			case 3:
				GameRes.unloadStage(2);
				break;
			}
			// Cleared only after the switch, which reads both fields.
			pendingAction = 0;
			menu = null;
			break;
		case 10:
			GameRes.setWorldUiLoaded(false);
			GameRes.releaseAllRes();
			scene = null;
			break;
		case 11:
			scene = null;
			break;
		case 12:
			scene = null;
			break;
		case 13:
			GameRes.setFeeUiLoaded(false);
			break;
		case 14:
			break;
		case 15:
			GameRes.releaseMounts();
			break;
		case 16: 
		case 17: 
			GameRes.setStartUiLoaded(false);
			scene = null;
			break;
		}
	}
	
	/**
	 * Reads the state already set in Input.state, and the flags set here pair with the clears in
	 * leaveState. State 1 sets the cover flag without a scene, and states 0 and 11 build none.
	 */
	public static void loadScene() {
		switch (Input.state) {
		case 0:
			break;
		case 1:
			GameRes.setCoverUiLoaded(true);
			break;
		case 2:
			GameRes.setBattleUiLoaded(true);
			scene = new SoundPrompt();
			break;
		case 3:
			scene = new IntroScene();
			break;
		case 4:
			GameRes.setBattleUiLoaded(true);
			scene = new LevelScreen();
			break;
		case 5:
			scene = new MenuScreen2();
			break;
		case 6:
			scene = new ScrollText();
			break;
		case 15:
			GameRes.loadAllMounts();
			scene = new MenuScreen3();
			break;
		case 7:
			scene = new MenuScreen4();
			break;
		case 8:
			scene = new HelpScreen();
			break;
		case 10:
			GameRes.setWorldUiLoaded(true);
			scene = new StageMap();
			break;
		case 16: 
			scene = new IntroScreen2();
			break;
		case 17: 
			GameRes.setStartUiLoaded(true);
			scene = new IntroScreen();
			break;
		case 12:
			GameRes.setStartUiLoaded(true);
			scene = new StageScreen();
			break;
		case 14: 
			scene = new LoadingScreen();
			break;
		case 13:
			GameRes.setFeeUiLoaded(true);
			scene = new EmptyScreen();
			break;
		case 11:
			break;
		}
	}
	
	/**
	 * Any failure is printed and swallowed, so startup continues with whatever text did load.
	 */
	public static void reloadData() {
		try {
			ClipCache.loadText();
			TextDialog.load(ClipCache.textData.openStream(0));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only the menu in state 9 is told about pause changes.
	 */
	public static void pauseScene() {
		if (Input.state == 9) {
			menu.onPauseChanged(true);
		}
	}
	
	public static void resumeScene() {
		if (Input.state == 9) {
			menu.onPauseChanged(false);
		}
	}
	
	
	/**
	 * States with no assignment keep the previous track, so their music carries on. State 8 forces
	 * silence with -1.
	 */
	public static void updateMusic() {
		int previousMusic = currentMusic;
		switch (Input.state) {
		case 0:
			break;
		case 1:
			break;		
		case 2:
			break;
		case 3:
			currentMusic = 0;
			break;
		case 4:
			currentMusic = 0;
			break;
		case 5:
			currentMusic = 0;
			break;
		case 15:
			currentMusic = 0;
			break;
		case 16: 
			currentMusic = 0;
			break;
		case 17: 
			currentMusic = 0;
			break;
		case 6:
			currentMusic = 0; 
			break;
		case 7:
			currentMusic = 0;
			break;
		case 8:
			currentMusic = -1;
			break;
		case 9:
			// Stages are grouped in sevens, then single stages override the group. For stage 13,
			// 13 / 7 = 1 gives track 1, then the check for 13 makes it 2. Stage 20 falls in group
			// 2 and gets track 3. Stage 28 or higher leaves the track as it was.
			switch (StageMap.stage / 7) {
			case 0:
				currentMusic = 0;
				if(StageMap.stage == 0) currentMusic = 2;
				if(StageMap.stage == 1) currentMusic = 1;
				if(StageMap.stage == 3) currentMusic = 3;
				if(StageMap.stage == 6) currentMusic = 1;
				break;
			case 1:
				currentMusic = 1;
				if(StageMap.stage == 13) currentMusic = 2;
				break;
			case 2:
				currentMusic = 2;
				if(StageMap.stage == 20) currentMusic = 3;
				break;
			case 3:
				currentMusic = 3;
				break;
			default:
				break;
			}
			break;
		case 10:
			currentMusic = 0;
			break;
		case 11:
			break;
		case 12:
			currentMusic = 0;
			break;
		case 14:
			break;
		}
		// Music stops only on a change or on silence, yet playMusic below runs on every call that
		// has a track, even an unchanged one.
		if(currentMusic != previousMusic || currentMusic == -1) {
			Input.stopMusic();
		}
		if(currentMusic != -1) {
			Input.playMusic(currentMusic);
		}
	}
	
	/**
	 * Every branch is empty, so a call has no effect in any state.
	 */
	public static void reserved() {
		switch (Input.state) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			break;
		case 9:
			break;
		case 10:
			break;
		case 11:
			break;
		case 12:
			break;
		case 13:
			break;
		case 14:
			break;
		}
	}
	
	/**
	 * Called by update on each frame in state 1. With loadStep 0 it starts loading, and with 1 it
	 * switches to state 4. loadStep rises on every call, so calls after the second only count.
	 */
	public static void advanceStep() {
		switch (Input.loadStep) {
		case 0:
			Input.beginLoading();
			break;
		case 1:
			Input.changeState((byte) 4, (byte) 0);
			break;
		}
		Input.loadStep++;
	}
	
	/**
	 * Switches to state 0 only after image caches, text and clips are loaded, in that order.
	 */
	public static void initGame() {
		ImageEffects.initCaches();
		reloadData();
		ClipCache.loadClips();
		Input.changeState((byte) 0, (byte) 0);
	}

}
