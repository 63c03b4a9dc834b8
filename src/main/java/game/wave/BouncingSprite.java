/*
 * A kind-1 thrown ball that follows a JumpingSprite arc with horizontal speed 10 and rebound 8. In
 * phase 0 it moves and applies gravity until a wall lies ahead or turnAtEdge finds a sprite, then
 * it switches to phase 1. Phase 1 plays animation 1 once and removes the ball when that finishes.
 * Leaving the screen removes it in any phase. Hitting an actor that is not heavy, not dying and
 * not engaged removes the ball and registers an ExpiringSprite on that enemy.
 */
package game.wave;

import app.game.Player;
import app.res.GameRes;
import app.sprite3.JumpingSprite;
import game.enemy.BaseEnemy;
import app.actor.Mover;

/**
 * 雪球
 */
public class BouncingSprite extends JumpingSprite {
	private byte phase;
	
	public BouncingSprite(byte vDirection) {
		super(vDirection);
		this.kind = 1;
		this.initJump();
		this.holder = GameRes.getIceballAnim();
		// The holder transform is 2 when direction is 1 and 0 otherwise.
		this.holder.setTransformAll(vDirection == 1 ? 2 : 0);
		this.holder.setAlignmentAll(3);
		this.holder.setCurrent(0);
	}
	
	private void initJump() {
		this.setJumpSpeed(10);
		this.setJumpHeight(8);
    }
	
	@Override
	public void update() {
		
		if (this.isOffScreen()) { // 移除
			this.remove();
			return;
		}
		
		switch (this.phase) {
		case 0: // fly
			// The impact check comes before the move, so the ball does not move on the frame it
			// hits.
			if (checkImpact()) {
				break;
			}
			this.move();
			this.applyGravity();
			break;
		case 1: // bounce
			removeWhenFinished();
			break;
		default:
			break;
		}
		// The holder advances in every phase, which is what lets the phase-1 animation reach
		// finished.
		this.holder.update();
	}
	
	private void removeWhenFinished() {
		if (!this.holder.getCurrent().isFinished()) {
			return;
		}
		this.remove();
	}
	
	private boolean checkImpact() {
		if (this.hasWallAhead() || this.turnAtEdge()) {
			this.setPhase((byte) 1);
			return true;
		}
		return false;
	}
	
	private void setPhase(byte vPhase) {
		this.phase = vPhase;
		switch (vPhase) {
        case 1:
            this.holder.setCurrent(1); //弹跳
            this.holder.getCurrent().setLooping(false);
            break;
		default:
			break;
		}
	}
	
	@Override
	public boolean ignores(Mover vActor) {
		// Actors are considered only while the ball is in flight. Once it is bouncing, all actors
		// are ignored.
		if (this.phase == 0) {
			return false;
		}
		return true;
	}
	
	@Override
	public void onHitActor(Player vActor) {
		if (vActor.isHeavy()){
			return;
		}
		// Any actor reaching this cast must be a BaseEnemy.
		BaseEnemy e = (BaseEnemy)vActor;
		if (vActor.isDying()
				|| e.engaged){
			return;
		}
		
		this.remove();
		new ExpiringSprite(this, e).register();
		
	}
	
}
