/*
 * A kind-18 projectile that slides at 15 per update in its facing direction. It ignores the actor
 * that created it, and it ignores every actor once it has landed. Each update removes it once the
 * landing animation has finished or it is off screen. Otherwise it advances the animation, and
 * unless it has landed it either lands at a wall ahead or slides on. Hitting an actor that is
 * neither solid nor dying lands it and may kill the actor. Hitting the player lands it and hurts
 * the player from its x.
 */
package game.wave;

import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.SlidingSprite;
import game.enemy.BaseEnemy;
import app.actor.Mover;

/**
 * 火球掉落.
 */
public class DropSprite extends SlidingSprite {
	public boolean landed = false; //落地
	public Mover source;
	
	public DropSprite(byte vFacing, Mover vSource) {
		super(vFacing);
		this.kind = 18;
		this.source = vSource;
		this.setSlideSpeed(15);
		this.holder = GameRes.getFireballAnim();
		this.holder.setTransformAll(vFacing == 1 ? 2 : 0);
		this.holder.setAlignmentAll(3);
		this.holder.setCurrent(0);
	}
	
	@Override
	public void update() {
		if (this.isGrounded() || this.isOffScreen()) {
			this.remove();
			return;
		}
		this.holder.update();
		if (this.landed) {
			return;
		}
		this.checkDrop(); // 是否下落
		// This check stops the projectile from sliding into the wall on the frame it landed.
		if (this.landed) {
			return;
		}
		this.applyGravity();
	}
	
	private boolean isGrounded() {
		// Grounded means animation 1, set by land, has played to its end.
		return this.holder.current == 1
				&& this.holder.getCurrent().isFinished();
	}
	
	private void checkDrop() {
        if (this.hasWallAhead()) {
            this.land();
            return;
        }
        return;
    }
	
	private void pushActor(Player vActor) {
		vActor.faceTarget(this.x);
        // The enemy turns toward the projectile's x first. It dies only if it can be hit and is
        // not on the ground.
        if (!vActor.canBeHit() || vActor.isOnGround()) {
            return;
        }
        ((BaseEnemy)vActor).die();
    }
	
	public void land() {
        // Landing sets the speed to zero and starts the non-looping animation 1, whose end removes
        // the projectile in update.
        this.slideSpeed = 0;
        this.landed = true;
        this.holder.setCurrent(1);
        this.holder.getCurrent().setLooping(false);
    }
	
	@Override
	public boolean ignores(Mover vActor) {
		if (this.landed || vActor == this.source) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onHitActor(Player vActor) {
		if (vActor.isSolid()) {
			return;
		}
		if (vActor.isDying()){
			return;
		}
		this.land();
		this.pushActor(vActor);
	}
	
	@Override
	public void onHitPlayer(Player2 vActor) {
		this.land();
		vActor.hurtFrom(this.x);
	}
}
