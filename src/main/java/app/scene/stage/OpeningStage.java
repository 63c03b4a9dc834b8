/*
 * A level script that uses `step` to fire guides as the hero moves right. In step 0, passing x 468
 * clamps the hero there, makes him stand, shows guide 0 and advances. In step 1, while the form is
 * not 1, pushing past x 590 clamps him and shows guide 11 or 0, depending on whether the stage
 * screen contains type 14. Once the form is 1, the script shows guide 1 and advances. In step 2,
 * passing x 1000 shows guide 2 and advances. Later steps do nothing.
 */
package app.scene.stage;

import app.scene.IntroScene;
import app.game.stage.StageScreen;
import com.bravotix.SceneManager;

/**
 * 开屏（进场特效）.
 */
public class OpeningStage extends StageBase {

	
	/**
	 * 500 - 32 = 468.
	 */
	private int firstThreshold = 500 - 32;
	private int secondThreshold = 590;
	private int thirdThreshold = 1000;
	
	public OpeningStage() {
	}

	@Override
	public void update() {
		switch (step) {
		case 0:
			if (hero.x > firstThreshold) { //滚屏
				hero.x = firstThreshold; //背景不滚动，hero停止移动
				hero.stand();
				IntroScene intro = new IntroScene(0);
				intro.setPhase(0);
				intro.show();
				step++;
			}
			return;
		case 1:
			if (hero.x > secondThreshold && hero.form != 1) {
				hero.x = secondThreshold; //背景不滚动，hero停止移动
				hero.stand();
				int layIndex = ((StageScreen)SceneManager.menu).containsType(14)
	    				? 11 : 0;
				IntroScene intro = new IntroScene(layIndex);
				intro.setPhase(layIndex);
				intro.show();
				// Returning without step++ keeps the script in step 1. The hero is held at 590
				// until his form becomes 1.
				return;
			}
			if (hero.form == 1) {
				IntroScene intro = new IntroScene(1);
				intro.setPhase(1);
				intro.show();
				step++;
				return;
			}
			break;
		case 2:
			if (hero.x  > thirdThreshold) {
				IntroScene intro = new IntroScene(2);
				intro.setPhase(2);
				intro.show();
				step++;
			}
			break;
		
		default:
			break;
		}
	}
}
