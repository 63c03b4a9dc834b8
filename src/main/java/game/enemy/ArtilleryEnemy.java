/*
 * Stationary enemy that stands while the player is unseen and attacks once the player is within
 * 260 horizontally and 50 vertically, running the base attack timer at an interval of 30. When
 * onStateEnter reports an attack state, it launches a DropSprite just outside its edge on the
 * facing side. One faceTarget call spends all 100 health.
 */
package game.enemy;

import app.res.GameRes;
import game.wave.DropSprite;

public class ArtilleryEnemy extends BaseEnemy {

    public ArtilleryEnemy() {
        attachSprite(GameRes.getTurkeyAnim());
        sprite.setCurrent(0);
        setFacing((byte) 1);
        setHealth(100);
        setSightRange(260);
        setStateMode(1);
        setBehaviorType((byte)1);
        setAttackInterval(30);
    }

    public void update() { super.update(); }

    /**
     * Only values that isAttackStateId accepts launch a shot, so other state entries spawn
     * nothing.
     */
    public void onStateEnter(int interval) {
        if (isAttackStateId(interval)) {
            launchProjectile();
        }
    }

    private void launchProjectile() {
        DropSprite r = new DropSprite(facing, this);
        r.setPosition(projectileX(), projectileY());
        r.setSlideSpeed(8);
        r.register();
    }

    private int projectileX() {
        int halfW = getWidth() >> 1;
        // Facing 1 walks left, so the shot starts 8 past the left edge: x 100 and width 32 give
        // 76, or 124 when facing right.
        if (facing == 1) return x - halfW - 8;
        return x + halfW + 8;
    }

    private int projectileY() {
        return y - 18;
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getAttackFrame(byte action) {
        switch (action) {
            case 0: return 0;
            case 9: return 1;
            case 10: return 3;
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
}
