package game.enemy;

import app.game.Player;
import com.bravotix.SceneManager;
import game.wave.ExpiringSprite;

/**
 * Base class for enemies.
 *
 * <p>A BaseEnemy patrols or idles until the player comes within sight range, then
 * approaches and attacks. It has health and can be linked to an ExpiringSprite
 * that is notified when the enemy dies.</p>
 */
public class BaseEnemy extends Player {
    public int aiState = 0;
    public int spawnX, spawnY;
    public boolean engaged = false;
    public ExpiringSprite listener;

    public static byte baseRange = 50;
    public static byte baseSpeed = 5;

    public int maxHealth, health;
    private int patrolRange;
    private int sightRange;
    private int attackTimer = 0;
    private int attackInterval = 10;
    private byte behaviorType;
    private int stateMode;

    /**
     * Sets enemy position and assigns default spawn point if not set.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        // (0,0) counts as "no spawn yet", so only the first placement away from the origin fixes
        // the patrol centre. Later moves keep it.
        if (spawnX == 0 && spawnY == 0) {
            spawnX = x;
            spawnY = y;
        }
    }

    public void update() {
        // Order matters: removal first, then the state 9 death fall, then engaged enemies freeze,
        // then the hurt state.
        if (shouldRemove()) {
            removeFromList();
            return;
        }
        if (inDeathState()) {
            fallAway();
            super.update();
            return;
        }
        // While a listener is linked, nothing else runs this tick, not even super.update().
        if (engaged) return;
        if (isDying()) {
            if (show()) handleInput();
            else onTouchGround();
            super.update();
            return;
        }

        // A successful attach skips movement and AI for this tick.
        if (tryAttach()) return;

        super.update();
        // AI is skipped while airborne or if super.update() just moved into state 9.
        if(isAirborne() || inDeathState())return ;
        updateState();
    }

    public void onStateChanged(byte prev, byte current) {
        super.onStateChanged(prev, current);
        switch (current) {
            // hit reactions
            case 11:
            case 12:
            case 13:
            case 14:
                // Hit reactions 11 to 14 play the subclass frame once, without looping.
                sprite.setCurrent(getAttackFrame(current));
                sprite.getCurrent().setLooping(false);
                applyAnimation();
                break;
        }
    }

    /**
     * Marks the enemy as dead and notifies the linked sprite.
     */
    public void die() {
        // Health is forced to 0 so later damage() calls return early and fade() is not repeated.
        health = 0;
        setState((byte) 9);
        if (listener != null) listener.fade();
    }

    /**
     * Links a sprite to this enemy and marks the enemy as engaged.
     */
    public void setListener(ExpiringSprite s) {
        // Engaged stops update() and canInteract() until clearListener() is called.
        listener = s;
        engaged = true;
    }

    public void clearListener() {
        listener = null;
        engaged = false;
    }

    /**
     * Sets max and current health.
     */
    public void setHealth(int value) {
        this.maxHealth = value;
        this.health = value;
    }

    /**
     * Applies damage to the enemy and triggers death if depleted.
     */
    public void damage(int v) {
        // An enemy whose health was never set starts at 0 and ignores all damage.
        if (health == 0) return;
        health -= v;
        if (health <= 0) {
            health = 0;
            die();
        }
    }

    public boolean isDead() {
        return health <= 0;
    }

    // dead: state 9 (Player.isDying() is the hurt state 10)
    public boolean inDeathState() {
        return state == 9;
    }

    public void setPatrolRange(int range) {
        patrolRange = range;
    }

    public void setSightRange(int range) {
        sightRange = range;
    }

    /**
     * Returns whether the player is within sight range and vertical alignment.
     */
    private boolean isPlayerInRange() {
        // The player must be within sightRange horizontally and within 50 px vertically.
        return Math.abs(SceneManager.menu.player.x - x) <= sightRange &&
                Math.abs(SceneManager.menu.player.y - y) <= 50;
    }

    /**
     * Returns whether player has gone beyond sight range.
     */
    private boolean isPlayerFar() {
        // Only the horizontal distance is checked, so moving away vertically does not end the
        // alert.
        return Math.abs(SceneManager.menu.player.x - x) > sightRange;
    }

    /**
     * aiState 0 is unaware and 1 is alerted. It returns true on a change, and updateState() then
     * does nothing else that tick.
     */
    public boolean updateAiState() {
        switch (aiState) {
            case 0:
                if (isPlayerInRange()) {
                    aiState = 1;
                    return true;
                }
                break;
            case 1:
                if (isPlayerFar()) {
                    aiState = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Main update logic for state transitions and behavior execution.
     */
    public void updateState() {
        if (updateAiState()) return;
        switch (aiState) {
            case 0:
                runStateMode();
                break;
            case 1:
                runBehavior();
                break;
        }
    }

    public void runStateMode() {
        switch (stateMode) {
            case 0:
                patrol();
                break;
            case 1:
                idle();
                break;
        }
    }

    public void runBehavior() {
        switch (behaviorType) {
            case 0:
                approachOrAttack();
                break;
            case 1:
                patrolAttack();
                break;
        }
    }

    public void setAttackInterval(int interval) {
        this.attackInterval = interval;
    }

    public void approachOrAttack() {
        // This is the gap between the two edges. Centres 100 apart with widths 40 and 30 give a
        // gap of 65, which is over 20, so the enemy moves instead of attacking.
        if (Math.abs(SceneManager.menu.player.x - x) - (getWidth() / 2) - (SceneManager.menu.player.getWidth() / 2) > 20) {
            stand();
            chooseDirection();
        } else {
            tickAttack();
        }
    }

    public void patrolAttack() {
        stand();
        tickAttack();
    }

    private void tickAttack() {
        // The timer is frozen while an attack plays.
        if(isAttackState())return;
        // The timer resets to 0, so with an interval of 10 an attack starts on every 11th eligible
        // tick.
        if (attackTimer >= attackInterval) {
            attackTimer = 0;
            chooseAttack();
        } else {
            attackTimer++;
        }
    }

    public void setBehaviorType(byte type) {
        this.behaviorType = type;
    }

    public void setStateMode(int mode) {
        this.stateMode = mode;
    }

    // direction 1 walks left, 2 walks right; turns at the patrol bounds around the spawn point
    private void patrol() {
        // A tick spent turning does not also walk.
        if (facing == 1 && x <= spawnX - patrolRange) {
            setFacing((byte) 2);
        } else if (facing == 2 && x >= spawnX + patrolRange) {
            setFacing((byte) 1);
        } else {
            switch (facing) {
                case 1:
                    walkLeft();
                    break;
                case 2:
                    walkRight();
                    break;
            }
        }
    }

    private void idle() {
        stand();
    }

    public boolean canBeHit() {
        return true;
    }

    public boolean canInteract() {
        if(engaged)return false;
        if (isDying()) return false;
        return true;
    }
}
