/*
 * A kind-33 projectile that slides at 8 per update away from its owner. Each update removes it if
 * it is off screen, and otherwise runs the normal update and then moves it. When it hits an actor
 * other than the owner that is not dying, the victim turns toward the owner, takes 30 damage if it
 * can be hit, and the projectile is removed. When it hits the player, unless the player is the
 * owner, the player is hurt from the owner's x and the projectile is removed.
 */
package game.wave;

import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.SlidingSprite;
import game.enemy.BaseEnemy;
import app.actor.Mover;

/**
 * 武器项目.
 */
public class ShooterSprite extends SlidingSprite {
	private Mover owner;
	
	public ShooterSprite(Mover vActorOwner, byte vFacing) {
		super(vFacing);
		this.kind = 33;
		
		this.owner = vActorOwner;
		this.holder = GameRes.getWaterArrowAnim();
		// Facing 1 gives transform 0 and any other value gives 2, the reverse of the mapping in
		// DropSprite and BouncingSprite.
		this.holder.setTransformAll(vFacing == 1 ? 0 : 2);
		
		this.holder.setAlignmentAll(3);
		this.holder.setCurrent(0);
		this.setSlideSpeed(8);
	}
	
	@Override
	public void update() {
		if (this.isOffScreen()) { //超出世界，移除
			remove();
			return;
		}
		super.update();
		this.applyGravity();
	}
	
	@Override
	public void onHitActor(Player vVictim) {
		if (vVictim == this.owner) { //自己
            return;
        }
		if (vVictim.isDying()){
			return;
		}
		vVictim.faceTarget(this.owner.x);
		if (vVictim.canBeHit()) {
			((BaseEnemy)vVictim).damage(30);
		}
		remove();
	}
	
	@Override
	public void onHitPlayer(Player2 vVictim) {
		if (vVictim == this.owner) { //自己
            return;
        }
		vVictim.hurtFrom(this.owner.x);
		remove();
	}
}
