/*
 * A level script that uses `step` to fire guides as the hero moves right. In step 0, passing x
 * 1380 clamps the hero there, makes him stand, shows guide 0 and advances. In step 1, while the
 * hero's form is not 4, pushing past x 1565 clamps him again and shows guide 9 or 0, depending on
 * whether the stage screen contains type 16. This step does not advance. Once the form is 4, the
 * script shows guide 5, turns on Player2.showHud and advances. Step 2 shows guide 14 at once and
 * advances. Later steps do nothing.
 */
package app.scene.stage;

import app.game.Player2;
import app.scene.IntroScene;
import app.game.stage.StageScreen;
import com.bravotix.SceneManager;

/**
 * 关底Boss.
 */
public class ClosingStage extends StageBase {

	private int firstThreshold = 1380;
	private int secondThreshold = 1565;
	
	public ClosingStage() {
	}

	@Override
	public void update() {
		switch (step) {
		case 0: 
			if (hero.x > firstThreshold) { //滚屏
				hero.x = firstThreshold; //背景不滚动，hero停止移动
				hero.stand();
				IntroScene intro = new IntroScene(0);
				intro.show();
				step++;
			}
			return;
		case 1:
			if (hero.x > secondThreshold && hero.form != 4){
				hero.x = secondThreshold; //背景不滚动，hero停止移动
				hero.stand();
				// The StageScreen cast assumes that SceneManager.menu is a StageScreen while this
				// stage runs.
				int layIndex = ((StageScreen)SceneManager.menu).containsType(16)
	    				? 9 : 0;
				IntroScene intro = new IntroScene(layIndex);
				intro.setPhase(layIndex);
				intro.show();
				return;
			}
			if (hero.form == 4){
				IntroScene intro = new IntroScene(5);
				intro.setPhase(5);
				intro.show();
				step++;
				Player2.showHud = true;
				return;
			}
			break;
		case 2:
			IntroScene intro = new IntroScene(14);
			intro.setPhase(14);
			intro.show();
			step++;
			break;
		default:
			break;
		}
	}
}
