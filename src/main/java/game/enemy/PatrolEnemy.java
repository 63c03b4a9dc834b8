package game.enemy;

import app.res.GameRes;

public class PatrolEnemy extends BaseEnemy {

    public PatrolEnemy() {
        setState(2);
        setWakeDelay(60);
        setSightRange(50);
        setHealth(100);
        setFrames(GameRes.getFishAnim());
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getAnimIndex(byte action) {
        switch (action) {
            case 0: return 0;
            case 2: return 1;
            case 9: return 2;
            case 10: return 3;

        }
        return 0;
    }

    public int getType() { return 0; }
    public int getGroup() { return 2; }

    public void removeFromList() { super.removeFromList(); }

    public void onWake(){} 
}
