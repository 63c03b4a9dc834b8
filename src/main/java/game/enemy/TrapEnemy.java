/*
 * Stationary enemy with a sight range of 260 and a 30-tick attack interval. Its onStateEnter is
 * empty, so entering an attack state launches nothing. chooseDirection is empty too, and one
 * faceTarget call spends its 100 health.
 */
package game.enemy;

import app.res.GameRes;

public class TrapEnemy extends BaseEnemy {

    public TrapEnemy() {
        attachSprite(GameRes.getHippocampusAnim());
        setSightRange(260);
        setHealth(100);
        setStateMode(1);
        setBehaviorType((byte)1);
        setAttackInterval(30);
    }

    public void onStateEnter(int interval) {}

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getAttackFrame(byte action) {
        switch (action) {
            case 0: return 0;
            case 9: return 1;
            case 10: return 3;
            case 11:
            case 13: return 2;

        }
        return 0;
    }

    public int getMirrorTransform() { return 0; }
    public int getNormalTransform() { return 2; }

    public void removeFromList() { super.removeFromList(); }

    public void chooseDirection(){}
    
}
