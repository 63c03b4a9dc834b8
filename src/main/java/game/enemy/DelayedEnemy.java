package game.enemy;

import app.res.GameRes;

public class DelayedEnemy extends BaseEnemy {
    private int limit = 30, elapsed = 30;

    public DelayedEnemy() {
        setFrames(GameRes.getTigerAnim());
        sceneManager.setScene(0);
        setDirection((byte) 1);
        setState(2);
        setHealth(100);
        setSightRange(40);
        setStateMode(0);
        setWakeDelay(90);
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getAnimIndex(byte action) {
        switch (action) {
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

    public int getType() { return 0; }
    public int getGroup() { return 2; }

    public void removeFromList() { super.removeFromList(); }

    public void setLimit(int limit) { this.limit = limit; }

    public boolean isPaused() { return (elapsed < limit); }

    private void tickPause() {
        elapsed++;
        if (elapsed >= limit) {
            active = false;
        }
    }

    public void startPause() {
        elapsed = 0; active = true;
    }

    // while paused only the frame counter advances
    public void update() {
        if (isPaused()) {    	
        	tickPause();
        	frameCount = (frameCount + 1)%1000;
        }else { super.update();}
    }

    public boolean getCanMove() {
        if (isPaused()) return false;
        return super.getCanMove();
    }

    public boolean getFacingRight() {
        if (isPaused()) return false;
        return super.getFacingRight();
    }

}
