package game.enemy;

import app.res.GameRes;

public class SentryEnemy extends BaseEnemy {

    public SentryEnemy() {
        setFrames(GameRes.getMushroomAnim());
        sceneManager.setScene(0);
        setHealth(100);
        setStateMode(1);
    }

    @Override
    public void resetBoss() { die(); }

    @Override
    public void faceTarget(int action) { fire(); }

    public int getAnimIndex(byte action) {
        switch (action) {
            case 0: return 0;
            case 9:
            case 10: return 1;
            case 11:
            case 12:
            case 13:
            case 14: return 2;
        }
        return 0;
    }

    public int getType() { return 0; }
    public int getGroup() { return 2; }

    public void removeFromList() { super.removeFromList(); }

    public boolean isInWater() { return true; }

    @Override
    public boolean createImage() { return false; }
}
