/*
 * Base for level scripts. It takes the hero from the menu's player when constructed, keeps a
 * public step counter for subclasses to advance, and has empty update and paint hooks to override.
 */
package app.scene.stage;

import app.game.Player2;
import com.bravotix.SceneManager;

import javax.microedition.lcdui.Graphics;

/**
 * 入场/场景基类，触发滚屏控制之后展示动画等.
 */
public class StageBase {

	protected Player2 hero = SceneManager.menu.player;
	
	public int step = 0;
	
	public StageBase() {
		
	}
	
	public void update() {
		
	}
	
	public void paint(Graphics g) {
		
	}
}
