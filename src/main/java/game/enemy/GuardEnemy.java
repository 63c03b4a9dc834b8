/*
 * Bear-animated patroller that walks 60 either side of its spawn at speed 2 and engages a player
 * within 40 horizontally and 50 vertically. It is built with setEnabled(false), and one faceTarget
 * call uses up its 100 health.
 */
package game.enemy;

import app.res.GameRes;

public class GuardEnemy extends BaseEnemy {

    public GuardEnemy() {
        attachSprite(GameRes.getEnemyBearAnim());
        sprite.setCurrent(0);
        setFacing((byte) 1);
        setSpeed(2);
        setHealth(100);
        setEnabled(false);
        setSightRange(40);
        setStateMode(0);
        setPatrolRange(60);
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getAttackFrame(byte action) {
        switch (action) {
            case 0: return 0;
            case 2: return 1;
            case 9: return 2;
            case 10 : return 4;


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
