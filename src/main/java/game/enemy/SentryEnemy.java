/*
 * Stationary enemy whose updateAiState always returns false, so aiState stays 0 and updateState
 * keeps running idle, which only stands. A faceTarget call makes it attack instead of taking
 * damage. handleInput, reached from the base update in the hurt state, calls die directly.
 */
package game.enemy;

import app.res.GameRes;

public class SentryEnemy extends BaseEnemy {

    public SentryEnemy() {
        attachSprite(GameRes.getMushroomAnim());
        sprite.setCurrent(0);
        setHealth(100);
        setStateMode(1);
    }

    @Override
    public void handleInput() { die(); }

    @Override
    public void faceTarget(int action) { chooseAttack(); }

    public int getAttackFrame(byte action) {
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

    public int getMirrorTransform() { return 0; }
    public int getNormalTransform() { return 2; }

    public void removeFromList() { super.removeFromList(); }

    public boolean isInWater() { return true; }

    @Override
    public boolean updateAiState() { return false; }
}
