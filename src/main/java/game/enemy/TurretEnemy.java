/*
 * Rhinoceros-animated patroller that walks 90 either side of its spawn at speed 2 and approaches
 * or attacks a player within 50. Only hit states 11 and 13 get frame 3; 12 and 14 fall back to
 * frame 0.
 */
package game.enemy;

import app.res.GameRes;

public class TurretEnemy extends BaseEnemy {

    public TurretEnemy() {
        setSpeed(2);
        setPatrolRange(90);
        setSightRange(50);
        setHealth(100);
        attachSprite(GameRes.getRhinocerosAnim());
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getAttackFrame(byte action) {
        switch (action) {
            case 0: return 0;
            case 2: return 1;
            case 9: return 2;
            case 10: return 4;
            case 11:
            case 13: return 3;
        }
        return 0;
    }

    public int getMirrorTransform() { return 0; }
    public int getNormalTransform() { return 2; }


}
