package game.enemy;

import app.res.GameRes;

public class SpawnerEnemy extends BaseEnemy {
    private int timer = 0;

    public SpawnerEnemy() {
        setFrames(GameRes.getFlowerAnim());
        sceneManager.setScene(0);
        setDirection((byte) 1);
        setSightRange(40);
        setStateMode(1);
    }

    public void update() {
        super.update();

        if (currentAction == 9 && sceneManager.scene != 5) {
            if (timer >= 100) {
                finishDeath();
            } else {
                timer++;
            }
            return;
        } else if (sceneManager.scene == 5 && sceneManager.getGameContext().isReady()) {
            reset();
            advance();
        }
    }

    public void faceTarget(int action) {
        if (currentAction == 10 || currentAction == 9) return;
        super.faceTarget(action);

    }

    public void handleInput() {
        reset();
    }

    public void reset() {
        setAction((byte) 9);
        timer = 0;
        if (listener != null) listener.fade();
    }

    private void finishDeath() {
        sceneManager.setScene(5);
        sceneManager.getGameContext().setReady(false);
        deactivate();
    }

    public void getHeight2() {}

    public int getAnimIndex(byte action) {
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

    public int getType() { return 0; }
    public int getGroup() { return 2; }

    // respawns a fresh copy at the spawn point
    public void removeFromList() {
        super.removeFromList();
        BaseEnemy r = new SpawnerEnemy();
        r.setPosition(spawnX, spawnY);
        r.addToList();
    }
}
