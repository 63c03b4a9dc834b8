package game.enemy;

import app.res.GameRes;
import javax.microedition.lcdui.Graphics;

public class ChargingEnemy extends BaseEnemy{
	private int timer=0;

	public ChargingEnemy(){
		setFrames(GameRes.getWeaselAnim());
		setState(2);
		setWakeDelay(60);
		setSightRange(40);
		setStateMode(0);
	}

	public void update(){
		super.update();
		
		if (currentAction == 9 && sceneManager.scene != 5){
			if (timer >= 80){
				finishDeath();
			}else{
				timer++;
			}
			return;
		}else if(sceneManager.scene== 5){
			if(sceneManager.getGameContext().isReady()){
				advance();
			}
		}
	}

	private void finishDeath(){
		sceneManager.setScene(5);
		sceneManager.getGameContext().setReady(false);;
		deactivate();
	}
	
	public boolean isOnGround(){
		return true;
	}
	public void handleInput(){ getWidth2(); }
	public void getWidth2(){
		setAction((byte) 9);
		timer=0;
		if (listener!=null)listener.fade();
	}
	public void getHeight2(){}	

	public void faceTarget(int action){if(currentAction==10||currentAction==9) return;super.faceTarget(action); }
	
	
	public int getAnimIndex(byte action){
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
	
	public int getType(){ return 0; }
	public int getGroup(){ return 2; }
	
	public void removeFromList(){ super.removeFromList(); }


	public void paint(Graphics g){
		if(isDying()){
			int x=getScreenX(),y=getScreenY()+18;
			sceneManager.drawSprite(g, x, y );			
		}else super.paint(g);		
	}


}
