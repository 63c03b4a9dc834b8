/*
 * Slow patroller at speed 1 that walks 50 either side of its spawn. Sight range is never set, so
 * it stays 0 and engagement needs the player's x to equal its own. One faceTarget call kills it.
 */
package game.enemy;

import app.res.GameRes;

public class HunterEnemy extends BaseEnemy {

    public HunterEnemy() {
        attachSprite(GameRes.getTurtleAnim());
        setHealth(100);
        setSpeed(1);
        setStateMode(0);
        setPatrolRange(50);
    }

    public int getAttackFrame(byte action) {
        switch (action) {
            case 0: return 0;
            case 2: return 1;
            case 9: return 2;
            case 10: return 3;

        }
        return 0;
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getMirrorTransform() { return 0; }
    public int getNormalTransform() { return 2; }

    public void removeFromList() { super.removeFromList(); }

}
