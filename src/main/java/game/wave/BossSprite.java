/*
 * An exit sprite of kind 34. When the player touches it, the player's hundreds are added to
 * Config.stepCount and the pointBuffer to Config.score, and both player fields are zeroed. It then
 * shows a ScoreScreen, saves, and writes the player's bonusCount into bestScores for the current
 * map type and index.
 */
package game.wave;

import app.game.Config;
import app.game.Player2;
import app.game.SaveManager;
import app.res.GameRes;
import app.screen.ScoreScreen;
import app.sprite3.Sprite;
import com.bravotix.SceneManager;

/**
 * 出口实体.
 */
public class BossSprite extends Sprite {

    public static boolean defeated = false;
    
    public BossSprite() {
    	this.kind = 34;
    	this.attachWithLayer(GameRes.getLevelShareLastAnim(), 33);
    }
    
    @Override
	public void onHitPlayer(Player2 vPlayer) {
        super.onHitPlayer(vPlayer);
        
        // `defeated` is true only while the score screen is shown and the save runs, and it is
        // reset before bestScores is written.
        defeated = true;
        
        Config.stepCount += SceneManager.menu.player.hundreds;
    	SceneManager.menu.player.hundreds = 0;
        Config.score += SceneManager.menu.player.pointBuffer;
        SceneManager.menu.player.pointBuffer = 0;
        
        new ScoreScreen().show();
        
        SaveManager.save();
        defeated = false;
        Config.bestScores[SceneManager.menu.stage.mapType][SceneManager.menu.stage.mapIndex] = SceneManager.menu.player.bonusCount;
    }
    
}
