/*
 * Runs a side-scrolling lane stage: the player moves on a four-row grid while two background
 * layers scroll and four beacons wait just past the right edge, one per row. Each update advances
 * a phase machine (intro countdown, play, cleared, game over), reads input, then either scrolls or
 * winds the stage down, and finally updates the player, beacons and HUD. Render draws the map,
 * player and components, then the phase overlay and the HUD. The running and reachedGoal flags tie
 * these steps together: scrolling and gameplay updates happen only while running is true, and
 * reaching the map end moves the phase to cleared. Key presses in the cleared or game-over phase
 * leave the stage or rebuild it.
 */
package app.game.stage;

import app.game.Config;
import app.game.Hud;
import app.game.Player2;
import app.sprite3.Sprite;
import game.entity.Beacon;
import app.res.GameRes;
import app.screen.CutsceneScreen;
import app.screen.StageMap;
import app.sprite.GameMap;
import com.game.core.Input;
import com.landerex.ImageEffects;
import com.landerex.TextDialog;
import com.bravotix.SceneManager;
import com.alvodex.LayerManager;

import javax.microedition.lcdui.Graphics;

public class PlayScene2 extends BaseScene {
//**@@@@@@@@@@@遊戲變數配置================*/
    private int playerStepX=5;
    private int playerStepY=5;
	
	private int columnCount=4;//網格單位行列數
	private int laneDivisor=4;//多道路單位
	
	/**
	 * Centres a 240-pixel-tall grid vertically. With a screen height of 320, gridTop is 40,
	 * cellSize (240/4) is 60 and centerOffset (160 - 30) is 130.
	 */
	private int gridTop=(screenHeight-240) >>1; //網格單位螢幕上下緣(240螢幕寬長)
	private int cellSize=(screenHeight-gridTop*2)/laneDivisor;//網格高度尺寸
	/**
	 * Horizontal length of one dodge; a screen 240 wide gives 60.
	 */
	private int reachDistance=screenWidth/columnCount;//網格長度尺寸

	private int centerOffset=(screenHeight >>1)-(cellSize >>1); 
	
	private final int enemyCount=4;//車子數量
	private Beacon[] enemies=new Beacon[enemyCount]; 
   
	//車子行動變數
	private int nextLane=0;
	private int currentLane=0;
	private int laneTimer=0;
	
	private boolean showHint=true;

	//地圖背景移動量
	private int scrollSpeed=2;//令玩家看起來是在動ㄉ
	private int enemySpeed=3;
	private boolean reachedGoal=false;
	
	//自動閃避目標
	private int dodgeX;
	/**
	 * Target coordinate and direction for autoMove. Direction -1 matches no case, so no automatic
	 * step happens until a key press or alignPlayer sets a direction.
	 */
	private int dodgeY;
	private int dodgeDirection=-1;

	
	private final int DIR_RIGHT=0;
	private final int DIR_LEFT=1;
	private final int DIR_UP=2;
	private final int DIR_DOWN=3;
	
	/**
	 * Phase 0 is the intro countdown, 1 is play, 2 is level cleared and 3 is game over; introStep
	 * starts at 3, and when it reaches 0 the intro ends.
	 */
	private int phase=0;          
    private int introStep=3;
    /**
     * timing starts the intro frame counter; running gates scrolling and all per-frame gameplay
     * updates.
     */
    private boolean timing=false;
    private boolean running=false;
    
    /**
     * Static, so each new PlayScene2 replaces the HUD that other code reads through this field.
     */
    public static Hud gameData=null;
    
    public PlayScene2() {
      stage=GameMap.createStage(2);
      player=new Player2();

      player.attachSprite(GameRes.getMini03FirstAnim());
      // All of the player's abilities are switched off; in this stage the player only moves.
      player.setEnabled(false);            
      player.setFireEnabled(false);          
      player.setHitEnabled(false);     
      player.setShootEnabled(false);     
      player.setPressHeld(false);       
      player.setBombEnabled(false);           
      player.setHealEnabled(false);    
      
      // Starts half a width inside the camera's left edge, at the row-centred offset.
      player.setPosition(stage.getCameraX() + (player.getWidth()/2) , centerOffset);
      //地圖.設定目標(玩家)
      stage.setTarget(player);
      
      placeEnemies();
      gameData=new Hud();
    }
    
   /**
    * Overrides the base method and reports true unconditionally.
    */
   public boolean isGameOver(){
      return true;
   }
      
    //生成車子
    private void placeEnemies(){
       // Beacon i sits in row i+1. With gridTop 40 and cellSize 60, the four beacons sit at y 100,
       // 160, 220 and 280, all just past the camera's right edge.
       for(int i=0;i < enemies.length;i++){
          enemies[i]=new Beacon();
          enemies[i].setPosition(stage.getCameraX() +BaseScene.screenWidth + enemies[i].getWidth()/6, gridTop + (cellSize * (i + 1)));
          addComponent(enemies[i]);
       }
       System.out.println("[\u89e6\u624b\u957f\u5ea6=]"+enemies[0].getWidth());
    }
    int frameCount=0;
    
    //==========更新遊戲=============
    public void update(){   
        // The phase is updated before input, so input handling sees this frame's phase and running
        // flag.
        updatePhase();
        handleInput();
        
       if(!reachedGoal && running){    //1.到本關終點前,背景捲動
            scrollBackground();    
        }else if(reachedGoal && !running){  //2.到過終點後車子退場 玩家復歸原位
            for(int i=0;i < enemies.length;i++){
                enemies[i].remove();
            }
            alignPlayer();
            autoMove();
        }       
        
        if(!running) return;
                 
        player.update();     
        stage.spawnPending();
        updateEnemies();
             
        for(int i=0;i < components.size();i++){
            Sprite sp=(Sprite)components.elementAt(i);
            sp.update();
        }
        
        //自動閃避   
        autoMove();
        gameData.update();
         
    }
    
    private void updateEnemies(){
        // Every 40 frames a lane is drawn from Input.random(4). If it differs from the previous
        // lane, that beacon is added to components again and lit.
        laneTimer++;
        if(laneTimer >= 40){
            nextLane=Input.random(4);
            if(currentLane != nextLane){
                addComponent(enemies[nextLane] );
                enemies[nextLane].light();
            }
            currentLane=nextLane;
            laneTimer=0;
        }
        
        // Pins every beacon's x just past the camera's right edge on each frame, so the beacons
        // follow the camera and only their y values differ.
        for(int i=0;i < enemies.length;i++){
            enemies[i].x=stage.getCameraX() + BaseScene.screenWidth + enemies[i].getWidth()/6;
        }
    }
    
    //背景圖層捲動(取兩個整數的較小值),相機到地圖尾端即到達終點
    private void scrollBackground(){
        // Each layer advances by its own speed but is clamped at pixelWidth minus the screen
        // width. For example, pixelWidth 1000 and a screen 240 wide give a cap of 760, so viewX
        // 759 plus 2 stops at 760.
        int d=Math.min(LayerManager.getLayer(0).viewX + scrollSpeed, LayerManager.getLayer(0).pixelWidth - BaseScene.screenWidth);
        LayerManager.getLayer(0 ).viewX=d;
                
        int d2=Math.min(LayerManager.getLayer(1).viewX + enemySpeed, LayerManager.getLayer(1).pixelWidth - BaseScene.screenWidth);
        LayerManager.getLayer(1 ).viewX=d2;
        
        // The goal is the camera reaching the last screen-width of the map, tested by equality.
        if(stage.getCameraX() == stage.getMapWidth() - BaseScene.screenWidth){
            reachedGoal=true;
        }
        // Moves the player by the same step as layer 0.
        player.x+=scrollSpeed;
    }
    
    //==========繪製遊戲=============
    public void render(Graphics g){
        // The player is drawn between the back and front map layers, so the front layer covers it;
        // components, the phase overlay and the HUD go on top in that order.
        stage.paintBack(g);
        player.render(g);
        stage.paintFront(g);
        
        for(int i=0;i < components.size();i++){
            Sprite sp=(Sprite)components.elementAt(i);
            sp.paint(g);
        }
        renderPhase(g);
        gameData.paint(g);
    }
       
    /*==============處理輸入================== */
    private void handleInput(){
        if(!reachedGoal && running) 
        {   //上
            // Held keys move the player one step per frame in only one direction, tested in the
            // order up, down, right, left. At any limit the method returns early, which also skips
            // the dodge-target code below for that frame.
            if( Input.isHeld( 4 ) || Input.isHeld( 1024 ) ){
                  if(player.y <= gridTop + player.getHeight()) return;
                  player.y-=playerStepY;
            }//下
              else if( Input.isHeld( 256 ) || Input.isHeld( 2048 ) ){
                  if(player.y >= (screenHeight - gridTop)) return;
                  player.y+=playerStepY;
            }
            //右
              else if( Input.isHeld( 64 ) || Input.isHeld( 8192 ) ){
                   if(player.x >= (stage.getCameraX() + BaseScene.screenWidth) - (player.getWidth()/2)) return;
                   player.x+=playerStepX;
                   // Clamps after stepping, so the player's right half never passes the camera's
                   // right edge.
                   if(player.x > (stage.getCameraX() + BaseScene.screenWidth) - (player.getWidth()/2)){
                       player.x=(stage.getCameraX() + BaseScene.screenWidth) - (player.getWidth()/2);
                   }    
            }   
            //左
              else if( Input.isHeld( 16 ) || Input.isHeld( 4096 ) ){
                  if(player.x <= stage.getCameraX() + (player.getWidth()/2)) return;
                  player.x-=playerStepX;
                   if(player.x < stage.getCameraX() + (player.getWidth()/2)){
                       player.x=stage.getCameraX() + (player.getWidth()/2);
                   }
            }
            
            // A fresh press sets a dodge target one grid step away, which autoMove then walks
            // toward. From x 100 with reachDistance 60, dodgeX is 160, which is reached after 12
            // steps of 5.
            if(Input.isPressed( 16 ) || Input.isPressed( 4096 )){          
                dodgeX=player.x - reachDistance;          
                dodgeDirection=DIR_LEFT;       
            }
             else if(Input.isPressed( 64 ) || Input.isPressed( 8192 )){          
               dodgeX=player.x + reachDistance;       
               dodgeDirection=DIR_RIGHT;     
            }
             else if(Input.isPressed( 256 ) || Input.isPressed( 2048 )){            
                dodgeY=player.y + cellSize;     
                dodgeDirection=DIR_DOWN;       
            }
             else if(Input.isPressed( 4 ) || Input.isPressed( 1024 )){          
                dodgeY=player.y - cellSize;       
                dodgeDirection=DIR_UP;     
            }
            
        }else{
           // Outside active play, input goes to the phase handlers instead.
           handlePhaseInput();            
        }
    }
    
    //自動閃避目標移動
    private void autoMove(){
        // Steps 5 pixels per call while the player is short of the target and inside the same
        // bounds handleInput uses. The direction is never cleared here, so stepping resumes
        // whenever the player is again on the far side of the stored target.
        switch(dodgeDirection){
           case DIR_RIGHT:
             if(player.x < dodgeX && player.x < stage.getCameraX() + BaseScene.screenWidth -(player.getWidth() /2)){
                  player.x+=playerStepX;
             }else{
                 return;
             }
             break;
           case DIR_LEFT:
             if(player.x > dodgeX && player.x > stage.getCameraX() + (player.getWidth()/2)){
                  player.x-=playerStepX;
             }else{
                 return;
             }
             break;       
           case DIR_UP:
             if(player.y > dodgeY && player.y > gridTop + player.getHeight()){
                  player.y-=playerStepY;
             }else{
                 return;
             }
             break;
           case DIR_DOWN:
             if(player.y < dodgeY && player.y < (screenHeight - gridTop)){
                  player.y+=playerStepY;
             }else{
                 return;
             }
             break;
        }  
    }
    
   //玩家移回畫面右側,高度還原為第3格
   private void alignPlayer(){
       // Steps right by playerStepX per call until the player is within half a width of the
       // camera's right edge.
       if(player.x < stage.getCameraX() + BaseScene.screenWidth -(player.getWidth() /2)){
                 player.x+=playerStepX;
       }
       
       // The row target is gridTop plus 3 cells, for example 40 + 180 = 220. The vertical move is
       // handed to autoMove by setting dodgeY and the direction, and update calls autoMove right
       // after this.
       if(player.y != gridTop + (cellSize*3)){
           if(player.y < gridTop + (cellSize*3)){
                dodgeY=gridTop + (cellSize*3);
                dodgeDirection=DIR_DOWN;
           }else if(player.y > gridTop + (cellSize*3)){
                dodgeY=gridTop + (cellSize*3);
                dodgeDirection=DIR_UP;
           }
       }
   }
   
   
   //+++++++++++狀態相位+++++++++++++
   private void updatePhase(){
       switch(phase){
       		//0.校準入點相位
          case 0:
             // frameCount only counts after the start key sets timing; after 61 counted frames
             // introStep is forced to 0, which moves the phase to play.
             if(timing) frameCount++;
              if(frameCount>60){
                 timing=false;
                 introStep=0; 
                 frameCount=0;
              }

             if(introStep==0){
               phase=1;
             }
             break;
           //1.移動遊戲體
          case 1: 
         	  // running is reasserted on every play frame. Lives are checked after the goal, so
         	  // when both conditions hold phase 3 wins.
         	  running=true; 
             if(reachedGoal){
              phase=2;
             }
             if(gameData.lives<1){
               phase=3;
             }  
             break;
           //2.過關        
           case 2:                           
               running=false; 
               break;
           //3.遊戲結束        
           case 3:                           
               running=false;                 
              break;
           default:
       }
   }
    
    //相位提示
    public void renderPhase(Graphics g){
       switch(phase){
          case 0: //初始準備     
             //提示框
             g.drawImage(GameRes.getPlayImage(26),Input.centerX-GameRes.getPlayImage( 26 ).getWidth()/2,Input.centerY+GameRes.getPlayImage( 26 ).getHeight()/2,Graphics.BOTTOM | Graphics.LEFT);
             g.drawImage(GameRes.getPlayImage( 29 ),Input.centerX-GameRes.getPlayImage( 29 ).getWidth()/2,Input.centerY+20,Graphics.BOTTOM | Graphics.LEFT);
            //項次=8場景題目
             if(showHint) CutsceneScreen.drawWrappedText(TextDialog.readString( 8, 15 ), Input.centerX - 45, Input.centerY+40, 200, 100, 0, g, 16711680);
             // Hud.icons[3] is treated as a strip of 11 equal cells, and cell introStep is drawn:
             // iconWidth 110 with introStep 2 gives source x 20. Frames 1-20 show cell 3, frames
             // 21-40 cell 2 and frames 41 onward cell 1. Rendering writes introStep, and
             // updatePhase later forces it to 0.
             if(frameCount>40){
               introStep=1;
               ImageEffects.drawClippedImage(g,Hud.icons[3],Input.centerX,Input.centerY+40,(Hud.iconWidth/ 11)*introStep,0,Hud.iconWidth/ 11,Hud.iconHeight,0);
             }else if(frameCount>20){
               introStep=2;
               ImageEffects.drawClippedImage(g,Hud.icons[3],Input.centerX,Input.centerY+40,(Hud.iconWidth/ 11)*introStep,0,Hud.iconWidth/ 11,Hud.iconHeight,0);
             }else if(frameCount>0){
               ImageEffects.drawClippedImage(g,Hud.icons[3],Input.centerX,Input.centerY+40,(Hud.iconWidth/ 11)*introStep,0,Hud.iconWidth/ 11,Hud.iconHeight,0);
             }
          break;
          case 1: //遊戲體         
          break;
          case 2: //過關
             //提示框
             g.drawImage(GameRes.getPlayImage( 26 ),Input.centerX-GameRes.getPlayImage( 26 ).getWidth()/2,Input.centerY+GameRes.getPlayImage( 26 ).getHeight()/2,Graphics.BOTTOM | Graphics.LEFT);
             g.drawImage(GameRes.getPlayImage( 20 ),Input.centerX-GameRes.getPlayImage( 20 ).getWidth()/2,Input.centerY+GameRes.getPlayImage( 20 ).getHeight()/2,Graphics.BOTTOM | Graphics.LEFT);
             g.drawImage(GameRes.getPlayImage( 25 ),Input.centerX+30,215,Graphics.BOTTOM | Graphics.LEFT);
             //hud繪製 畫面 
            g.drawImage(Hud.icons[0],51,40+163,20);
            g.drawImage(Hud.icons[2],51,40+155,20);
            //分數圖示
            ImageEffects.drawClippedImage(g,Hud.icons[3],20+51,40+158,(Hud.iconWidth/ 11)*10,0,Hud.iconWidth/ 11,Hud.iconHeight,0);
            
            int posX=37+51;//分數原點
            if (Hud.score <= 9) {
                ImageEffects.drawClippedImage(g,Hud.icons[3],posX,40+158,0,0, Hud.iconWidth / 11 ,Hud.iconHeight,0);
                posX+=10;
            }
              ImageEffects.drawNumber(g,Hud.icons[3],posX,40+158, Hud.iconWidth / 11 , Hud.score);  
            break;
          case 3: //死亡
             //提示框
             g.drawImage(GameRes.getPlayImage( 26 ),Input.centerX-GameRes.getPlayImage( 26 ).getWidth()/2,Input.centerY+GameRes.getPlayImage( 26 ).getHeight()/2,Graphics.BOTTOM | Graphics.LEFT);
             g.drawImage(GameRes.getPlayImage( 21 ),Input.centerX-GameRes.getPlayImage( 21 ).getWidth()/2,Input.centerY+GameRes.getPlayImage( 21 ).getHeight()/2,Graphics.BOTTOM | Graphics.LEFT);
             g.drawImage(GameRes.getPlayImage( 23 ),Input.centerX-30,215,Graphics.BOTTOM | Graphics.RIGHT);
             g.drawImage(GameRes.getPlayImage( 24 ),Input.centerX+30,215,Graphics.BOTTOM | Graphics.LEFT);
          break;
       }       
    }
    
    //反應輸入相位
    private void handlePhaseInput(){
       switch(phase){
          case 0:
              // The start key hides the hint and starts the intro frame counter.
              if(Input.isPressed(32)){
                  showHint=false;
                  timing=true;
              }
          break;
          case 2: 
             // Confirming on the cleared screen saves the score to Hud.world20Value and resets it,
             // queues pendingAction 3, advances StageMap.stage, marks entry 20 of
             // Config.stageCleared, hides the HUD and switches the Input state.
             if(Input.isPressed(65536) ){ 
            	 gameData.drawScore(player);
            	 Hud.world20Value=Hud.score;
            	 Hud.score=0;
            	 SceneManager.pendingAction=3;//跳转pendingAction  
                 StageMap.stage++;
                 Config.stageCleared[ 20 ]=1;                 
                 if(Hud.visible){
                	 Hud.visible=false;
                 }
                 Input.changeState( (byte)10, (byte)0 );
             }
          break;
          case 3:
              // Game over exits the same way but without saving the score or hiding the HUD; the
              // break inside the if skips the restart check for that frame.
              if(Input.isPressed(65536)){
            	 Hud.score=0;
                 SceneManager.pendingAction=3;//跳转pendingAction  
                 StageMap.stage++;
                 Config.stageCleared[ 20 ]=1;
                 Input.changeState( (byte)10, (byte)0 );
                  break;
              }
              // Restart replaces SceneManager.menu with a fresh PlayScene2, whose constructor also
              // replaces the static gameData.
              if(Input.isPressed( 32768 )){
                 if(SceneManager.menu != null) SceneManager.menu=null;
                 Hud.score=0;
                 SceneManager.menu=new PlayScene2();
              }                
          break;     
       }
    }
        
}
