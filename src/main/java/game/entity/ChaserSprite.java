/*
 * Kind-8 sprite animated from GameRes.getWaterOrganAnim that stays on animation 0 and, while
 * within 150 pixels of the player horizontally, plays animation 1 once after every 50 idle
 * in-range ticks before returning to 0. onHitActor turns a Player toward this x, onHitPlayer hurts
 * a Player2 from it, and the player is ignored in form 3.
 */
package game.entity;

import app.sprite3.Sprite;
import app.actor.Mover;
import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import com.bravotix.SceneManager;

public class ChaserSprite extends Sprite {
	
	private int idleTicks;
	
	public ChaserSprite() {
		kind = 8;
		attachWithLayer(GameRes.getWaterOrganAnim(), 33);
	}
	
	private boolean isNearPlayer(int range) {
		return Math.abs(x - SceneManager.menu.player.x) <= range;
	}
	
	public void update() {
		super.update();
		
		if (!isNearPlayer(150)) {
			holder.setCurrent(0);
			return;
		}
		
		if (holder.current == 1) {
			if (holder.getCurrent().isFinished())
				holder.setCurrent(0);
			return;
		}
		
		idleTicks = (idleTicks + 1) % 50;
		if (idleTicks == 0) {
			holder.setCurrent(1);
			holder.getCurrent().setLooping(false);
		}
	}
	
	public void onHitActor(Player actor) {
		actor.faceTarget(x);
	}
	
	public void onHitPlayer(Player2 arena) {
		arena.hurtFrom(x);
	}
	
	public boolean ignores(Mover entity) {
		if (entity == SceneManager.menu.player && SceneManager.menu.player.form == 3)
			return true;
		return super.ignores(entity);
	}
}
