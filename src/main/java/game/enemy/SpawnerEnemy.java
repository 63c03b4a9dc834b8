/*
 * Stationary enemy that regenerates. handleInput or reset enters state 9 and fades any linked
 * sprite; after 100 ticks animation 5 plays once, and when it finishes the enemy removes itself.
 * Removal adds a fresh SpawnerEnemy at the same spawn point. faceTarget is ignored in the hurt and
 * dead states and never deals damage.
 */
package game.enemy;

import app.res.GameRes;

public class SpawnerEnemy extends BaseEnemy {
    private int timer = 0;

    public SpawnerEnemy() {
        attachSprite(GameRes.getFlowerAnim());
        sprite.setCurrent(0);
        setFacing((byte) 1);
        setSightRange(40);
        setStateMode(1);
    }

    public void update() {
        super.update();

        if (state == 9 && sprite.current != 5) {
            if (timer >= 100) {
                finishDeath();
            } else {
                timer++;
            }
            return;
        } else if (sprite.current == 5 && sprite.getCurrent().isFinished()) {
            reset();
            removeFromList();
        }
    }

    public void faceTarget(int action) {
        if (state == 10 || state == 9) return;
        super.faceTarget(action);

    }

    public void handleInput() {
        reset();
    }

    public void reset() {
        setState((byte) 9);
        timer = 0;
        if (listener != null) listener.fade();
    }

    private void finishDeath() {
        sprite.setCurrent(5);
        sprite.getCurrent().setLooping(false);
        applyAnimation();
    }

    public void fallAway() {}

    public int getAttackFrame(byte action) {
        switch (action) {
            case 0: return 0;
            case 2: return 1;
            case 9: return 2;
            case 10: return 4;

            case 11:
            case 12:
            case 13:
            case 14: return 3;
        }
        return 0;
    }

    public int getMirrorTransform() { return 0; }
    public int getNormalTransform() { return 2; }

    // respawns a fresh copy at the spawn point
    public void removeFromList() {
        super.removeFromList();
        // The new copy starts with spawnX and spawnY at 0, so setPosition records this spawn point
        // as its own and later copies reuse it.
        BaseEnemy r = new SpawnerEnemy();
        r.setPosition(spawnX, spawnY);
        r.addToList();
    }
}
