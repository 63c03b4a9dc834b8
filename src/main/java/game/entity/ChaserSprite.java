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
		setFrames(GameRes.getWaterOrganAnim(), 33);
	}
	
	private boolean isNearPlayer(int range) {
		return Math.abs(x - SceneManager.menu.player.x) <= range;
	}
	
	public void update() {
		super.update();
		
		if (!isNearPlayer(150)) {
			anim.setState(0);
			return;
		}
		
		if (anim.state == 1) {
			if (anim.getCurrent().isAnimDone())
				anim.setState(0);
			return;
		}
		
		idleTicks = (idleTicks + 1) % 50;
		if (idleTicks == 0) {
			anim.setState(1);
			anim.getCurrent().setVisible(false);
		}
	}
	
	public void onHitActor(Player actor) {
		actor.faceTarget(x);
	}
	
	public void onHitPlayer(Player2 arena) {
		arena.moveHorizontal(x);
	}
	
	public boolean canInteract(Mover entity) {
		if (entity == SceneManager.menu.player && SceneManager.menu.player.state5 == 3)
			return true;
		return super.canInteract(entity);
	}
}
