/*
 * Stands while the player is unseen; within 50 it keeps standing and runs the attack timer at the
 * default interval of 10, calling chooseAttack on every 11th eligible tick. One faceTarget call
 * uses up its 100 health.
 */
package game.enemy;

import app.res.GameRes;

public class RunnerEnemy extends BaseEnemy {

    public RunnerEnemy() {
        attachSprite(GameRes.getSnakeAnim());
        setHealth(100);
        setStateMode(1);
        setSightRange(50);
        setBehaviorType((byte) 1);
    }

    public void updateState() {
        super.updateState();
    }

    public int getAttackFrame(byte action) {
        switch (action) {
            case 0: return 0;
            case 9: return 1;
            case 10: return 3;
            case 11: return 2;

        }
        return 0;
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getMirrorTransform() { return 0; }
    public int getNormalTransform() { return 2; }

    public void removeFromList() { super.removeFromList(); }


}
