/*
 * Tiger-animated patroller that can be frozen. startPause zeroes elapsed and turns blinking on.
 * While elapsed is below limit, update only advances the counters, and the enemy reports that it
 * can neither move nor hurt on touch. The pause ends by itself when elapsed reaches limit, and
 * blinking is then cleared.
 */
package game.enemy;

import app.res.GameRes;

public class DelayedEnemy extends BaseEnemy {
    /**
     * Equal starting values mean a new enemy is not paused until startPause runs.
     */
    private int limit = 30, elapsed = 30;

    public DelayedEnemy() {
        attachSprite(GameRes.getTigerAnim());
        sprite.setCurrent(0);
        setFacing((byte) 1);
        setSpeed(2);
        setHealth(100);
        setSightRange(40);
        setStateMode(0);
        setPatrolRange(90);
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getAttackFrame(byte action) {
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

    public int getMirrorTransform() { return 0; }
    public int getNormalTransform() { return 2; }

    public void removeFromList() { super.removeFromList(); }

    public void setLimit(int limit) { this.limit = limit; }

    public boolean isPaused() { return (elapsed < limit); }

    private void tickPause() {
        elapsed++;
        if (elapsed >= limit) {
            blinking = false;
        }
    }

    public void startPause() {
        elapsed = 0; blinking = true;
    }

    // while paused only the frame counter advances
    public void update() {
        if (isPaused()) {    	
        	tickPause();
        	// Keeps the inherited timer cycling through 0 to 999 while the base update is skipped.
        	timer = (timer + 1)%1000;
        }else { super.update();}
    }

    public boolean getCanMove() {
        if (isPaused()) return false;
        return super.getCanMove();
    }

    public boolean getHurtsOnTouch() {
        if (isPaused()) return false;
        return super.getHurtsOnTouch();
    }

}
