/*
 * Patrolling enemy whose death runs in two timed phases. startDeath, reached through handleInput
 * when the base update finds it hurt and show() holds, enters state 9 and fades any linked sprite;
 * 80 ticks later animation 5 plays once, and the enemy removes itself when it finishes. It reports
 * itself grounded, skips the base fall-away and draws 18 lower while hurt.
 */
package game.enemy;

import app.res.GameRes;
import javax.microedition.lcdui.Graphics;

public class ChargingEnemy extends BaseEnemy{
	private int timer=0;

	public ChargingEnemy(){
		attachSprite(GameRes.getWeaselAnim());
		setSpeed(2);
		setPatrolRange(60);
		setSightRange(40);
		setStateMode(0);
	}

	public void update(){
		super.update();
		
		// The timer restarts in startDeath; once finishDeath sets animation 5, this branch stops
		// and the finished check takes over.
		if (state == 9 && sprite.current != 5){
			if (timer >= 80){
				finishDeath();
			}else{
				timer++;
			}
			return;
		}else if(sprite.current== 5){
			if(sprite.getCurrent().isFinished()){
				removeFromList();
			}
		}
	}

	private void finishDeath(){
		sprite.setCurrent(5);
		sprite.getCurrent().setLooping(false);;
		applyAnimation();
	}
	
	public boolean isOnGround(){
		return true;
	}
	public void handleInput(){ startDeath(); }
	public void startDeath(){
		setState((byte) 9);
		timer=0;
		if (listener!=null)listener.fade();
	}
	public void fallAway(){}	

	public void faceTarget(int action){if(state==10||state==9) return;super.faceTarget(action); }
	
	
	public int getAttackFrame(byte action){
		switch(action){
		case 0: return 0;
		case 2: return 1;
		case 9: return 2;
		case 10: return 4;
		
		case 11:
		case 12:
		case 13:
		case 14: return 3;		
		
		}
		return 0;

	}
	
	public int getMirrorTransform(){ return 0; }
	public int getNormalTransform(){ return 2; }
	
	public void removeFromList(){ super.removeFromList(); }


	public void render(Graphics g){
		if(isDying()){
			int x=getScreenX(),y=getScreenY()+18;
			sprite.render(g, x, y );			
		}else super.render(g);		
	}


}
