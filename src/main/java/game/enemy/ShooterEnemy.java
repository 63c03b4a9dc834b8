/*
 * Patroller that walks 90 either side of its spawn at speed 2 and approaches or attacks a player
 * within 40. Dead and hurt states share frame 2, and hit states 11 to 14 use frame 3. One
 * faceTarget call spends its 100 health.
 */
package game.enemy;

import app.res.GameRes;

public class ShooterEnemy extends BaseEnemy {

    public ShooterEnemy() {
        attachSprite(GameRes.getLongAnim());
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
            case 9: 
            case 10 : return 2;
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
}
