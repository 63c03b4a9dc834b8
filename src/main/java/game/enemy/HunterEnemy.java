package game.enemy;

import app.res.GameRes;

public class HunterEnemy extends BaseEnemy {

    public HunterEnemy() {
        setFrames(GameRes.getTurtleAnim());
        setHealth(100);
        setState(1);
        setStateMode(0);
        setWakeDelay(50);
    }

    public int getAnimIndex(byte action) {
        switch (action) {
            case 0: return 0;
            case 2: return 1;
            case 9: return 2;
            case 10: return 3;

        }
        return 0;
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getType() { return 0; }
    public int getGroup() { return 2; }

    public void removeFromList() { super.removeFromList(); }

}
