/*
 * Patrols 60 either side of its spawn at speed 2. When the player comes within 50, it stops and
 * attacks on the base timer instead of approaching. Hit state 11 maps to frame 3, and one
 * faceTarget call kills it.
 */
package game.enemy;

import app.res.GameRes;

public class ScoutEnemy extends BaseEnemy {

    public ScoutEnemy() {
        attachSprite(GameRes.getPigAnim());
        setHealth(100);
        setStateMode(0);
        setSpeed(2);
        setPatrolRange(60);
        setSightRange(50);
        setBehaviorType((byte) 1);
    }

    public void updateState() {
        super.updateState();
    }

    public int getAttackFrame(byte action) {
        switch (action) {
            case 0: return 0;
            case 2: return 1;
            case 9: return 2;
            case 10: return 4;
            case 11: return 3;
        }
        return 0;
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getMirrorTransform() { return 0; }
    public int getNormalTransform() { return 2; }

    public void removeFromList() { super.removeFromList(); }
}
