package game.enemy;

import app.res.GameRes;
import game.wave.DropSprite;

public class ArtilleryEnemy extends BaseEnemy {

    public ArtilleryEnemy() {
        setFrames(GameRes.getTurkeyAnim());
        sceneManager.setScene(0);
        setDirection((byte) 1);
        setHealth(100);
        setSightRange(260);
        setStateMode(1);
        setBehaviorType((byte)1);
        setAttackInterval(30);
    }

    public void update() { super.update(); }

    public void checkFire(int interval) {
        if (canShoot(interval)) {
            launchProjectile();
        }
    }

    private void launchProjectile() {
        DropSprite r = new DropSprite(direction, this);
        r.setPosition(projectileX(), projectileY());
        r.setSpeed(8);
        r.register();
    }

    private int projectileX() {
        int halfW = getHeight() >> 1;
        if (direction == 1) return posX - halfW - 8;
        return posX + halfW + 8;
    }

    private int projectileY() {
        return posY - 18;
    }

    public void faceTarget(int action) { super.faceTarget(action); damage(100); }

    public int getAnimIndex(byte action) {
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

    public int getType() { return 0; }
    public int getGroup() { return 2; }

    public void removeFromList() { super.removeFromList(); }
}
