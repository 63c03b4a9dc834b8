/*
 * Runs a player character that switches between five forms, numbered 0 to 4, each with its own
 * animation, speed, rise values and way of attacking. Each tick, update either plays the death
 * fall, counts down the invulnerability wait, clears on-screen enemies in form 4, or checks enemy
 * and hazard collisions, which may end the tick early. It then runs the base update, fires
 * projectiles on set animation frames and advances the first queued action. handleInput turns
 * button presses into form requests through changeState, and setForm applies a form's settings.
 * Getting hurt leads through finishTurn either to scattered point pickups or to the death fall,
 * applyGravity and respawn, all read against the shared SceneManager.menu stage and the Config
 * flags.
 */
package app.game;

import app.actor.Mover;
import app.actor.PlayerActor;
import app.sprite2.FollowSprite;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.landerex.ImageEffects;
import com.bravotix.SceneManager;
import game.enemy.BaseEnemy;
import app.res.GameRes;
import app.sprite3.Sprite;
import game.wave.BouncingSprite;
import game.wave.ChasingSprite;
import game.wave.DropSprite;
import game.wave.ShooterSprite;
import game.wave.TimedSprite;
import app.game.stage.BaseScene;
import app.stub.DefaultHandler;
import game.ui.widget.ChoiceDialog;

import java.util.Vector;

public class Player2 extends PlayerActor {

    /**
     * Current form, 0 to 4. In form 4 the player moves freely, stomps enemies on screen and
     * ignores hurtFrom; form 3 takes its sprite and weapon from the map.
     */
    public byte form;
    public static byte mode;

    /**
     * Queue of DefaultHandler actions. While it is non-empty, handleInput returns at once and
     * update ticks only the head element.
     */
    public Vector actions;
    /**
     * Latch that lets each attack animation fire at most one projectile. chooseAttack clears it.
     */
    private boolean fired;
    /**
     * Projectile type for form 3, set by setWeaponByLevel from the map. It stays -1 until then, so
     * fireByWeapon fires nothing.
     */
    public byte weaponKind;
    /**
     * Lowered by consumeRetry only when the player is hurt while frozen; at exactly zero the
     * fight-lost dialog opens.
     */
    public int retries;
    /**
     * Length of the invulnerability wait in update ticks, counted by waitTicks while waiting is
     * set.
     */
    private int waitLimit;
    private int waitTicks;
    private boolean waiting;
    private final int initialSpeed;
    private final int topSpeed;

    private final int padWidth;
    private final int padHeight;
    /**
     * Animation frame recorded on entering state 13 or 14; it picks the frame block there and the
     * next frame in states 2 and 3.
     */
    private int lastSlot;
    public int wave;
    /**
     * Downward step per tick in the death fall. It grows by fallAccel each tick and returns to 6
     * on respawn.
     */
    private int fallSpeed;
    private int fallAccel;
    /**
     * Position in the 10-tick bob cycle used in form 4.
     */
    private int frame;
    public boolean frozen;
    public int lift;
    public int hundreds;
    /**
     * Points not yet folded into Config.score. addPoints carries each 100 into hundreds, and
     * finishTurn sets it to -Config.score so the total reads zero.
     */
    public int pointBuffer;
    public int bonusCount;

    public static boolean soundEnabled;
    public static boolean paused;
    public static boolean showHud;

    public void removeAction(DefaultHandler handler) {
        actions.removeElement(handler);
    }

    /**
     * The form is 0, but no sprite is attached yet; because setForm only skips an unchanged form
     * when a sprite exists, a later setForm(0) still attaches one.
     */
    public Player2() {
        form = 0;
        actions = new Vector();
        fired = false;
        weaponKind = -1;
        retries = 3;
        waitLimit = 30;
        waitTicks = 0;
        waiting = false;
        initialSpeed = 4;
        topSpeed = 8;
        padWidth = 4;
        padHeight = 4;
        wave = 0;
        fallSpeed = 6;
        fallAccel = 1;
        frame = 0;
        frozen = false;
        lift = 0;
        setShootEnabled(true);
        setBombEnabled(true);
        setFireEnabled(true);
        setHitEnabled(true);
        setHealEnabled(true);
        setMaxCount(2);
    }

    /**
     * Order matters: the collision checks run before super.update and can skip it, and the base
     * update runs before fire timing and the action queue.
     */
    public void update() {
        // State 9 is the death fall, where collisions, input-driven logic and actions are skipped
        // entirely.
        if (state == 9) {
            applyGravity();
            super.update();
            return;
        }
        // During the post-hit wait, enemy and hazard contact is ignored but pickups are still
        // collected.
        if (isWaiting()) {
            tickWait();
            collectPickups();
        } else if (form == 4) {
            stompEnemiesOnScreen();
            collectPickups();
        } else if (checkEnemyAttacks() || touchHazards()) {
            return;
        }
        super.update();
        checkCombo();
        advanceAnimation();
        // Only the head of the queue is ticked each update. It is removed once its isActive
        // reports true, so the next one starts on a later tick.
        if (!actions.isEmpty()) {
            DefaultHandler handler = (DefaultHandler) actions.elementAt(0);
            handler.onTick();
            if (handler.isActive()) {
                removeAction(handler);
            }
        } else if (isBelowMap() && !SceneManager.menu.isGameOver()) {
            y = SceneManager.menu.stage.getMapHeight();
            setState((byte) 9);
        }
    }

    /**
     * Each component not ignoring this player is tested for overlap. Hazard kinds stop the scan at
     * the first overlap and return true; every other overlapped sprite gets onHitPlayer and the
     * scan goes on, ending with false.
     */
    private boolean touchHazards() {
        Vector list = SceneManager.menu.components;
        for (int i = 0; i < list.size(); i++) {
            Sprite sprite = (Sprite) list.elementAt(i);
            if (!sprite.ignores((Mover) this)) {
                if (sprite.isHazardKind() || sprite.isKindEighteen()) {
                    if (canMoveTo(sprite)) {
                        sprite.onHitPlayer(this);
                        return true;
                    }
                } else if (canMoveTo(sprite)) {
                    sprite.onHitPlayer(this);
                }
            }
        }
        return false;
    }

    /**
     * Calls onHitPlayer on every overlapped pickup kind. It returns false on every path, and the
     * callers ignore the result.
     */
    private boolean collectPickups() {
        Vector list = SceneManager.menu.components;
        for (int i = 0; i < list.size(); i++) {
            Sprite sprite = (Sprite) list.elementAt(i);
            if ((sprite.isPickupKind() || sprite.isKindThirtyFour()) && canMoveTo(sprite)) {
                sprite.onHitPlayer(this);
            }
        }
        return false;
    }

    /**
     * Each enemy that is alive, hittable, not yet marked and positioned inside the camera
     * rectangle is handled once. Marking it keeps later ticks from repeating the popup and the
     * kill.
     */
    private void stompEnemiesOnScreen() {
        Vector list = SceneManager.menu.sprites;
        for (int i = 0; i < list.size(); i++) {
            Player player = (Player) list.elementAt(i);
            if (!player.isDying() && !player.marked && player.canBeHit() && isOnScreen(player.x, player.y)) {
                player.marked = true;
                showPopup();
                // The stage cycle is started once and not restarted while it is still running.
                if (!SceneManager.menu.stage.isCycling()) {
                    SceneManager.menu.stage.startCycle(1);
                }
                // Enemies in water or on the ground are only turned toward the player; any other
                // enemy is made to die. showDialog follows in both cases.
                if (player.isInWater() || player.isOnGround()) {
                    player.faceTarget(x);
                } else {
                    ((BaseEnemy) player).die();
                }
                player.showDialog();
            }
        }
    }

    /**
     * A non-zero hit mask means the hitboxes overlap. When knocked down, an enemy that can move
     * and has an overlapping hitbox labelled "0" is bounced off, returning false so hazards are
     * still checked. Otherwise the player is hurt if the enemy hurts on touch, and true ends the
     * tick. In form 3 during an attack, touched enemies are only turned to face the player and the
     * scan continues.
     */
    private boolean checkEnemyAttacks() {
        Vector list = SceneManager.menu.sprites;
        for (int i = 0; i < list.size(); i++) {
            Player player = (Player) list.elementAt(i);
            if (!player.isDying() && player.canInteract()) {
                int dir = hitMaskWith(player);
                if (dir != 0) {
                    if (isKnockedDown()) {
                        if (player.getCanMove() && matchesMask(player, dir)) {
                            bounceOff(player);
                            return false;
                        }
                        if (player.getHurtsOnTouch()) {
                            hurtFrom(player.x);
                        }
                        return true;
                    }
                    if (form != 3 || !isAttackState()) {
                        if (player.getHurtsOnTouch()) {
                            hurtFrom(player.x);
                        }
                        return true;
                    }
                    player.faceTarget(x);
                }
            }
        }
        return false;
    }

    private boolean isOnScreen(int px, int py) {
        // The visible area is taken as a screen-sized rectangle starting at the camera origin.
        return ImageEffects.pointInRect(px, py, SceneManager.menu.stage.getCameraX(), SceneManager.menu.stage.getCameraY(), BaseScene.screenWidth, BaseScene.screenHeight);
    }

    /**
     * Placed 70 px along the facing direction (facing 2 adds 70 to x) and 20 px below y, and set
     * to follow.
     */
    private void showPopup() {
        FollowSprite popup = new FollowSprite();
        popup.attachWithLayer(GameRes.getHugeFrameAnim(1), 33);
        popup.setPosition(facing == 2 ? x + 70 : x - 70, y + 20);
        popup.follow = true;
        addBullet(popup);
    }

    /**
     * The upward kick of -10, plus the counter reset and timer tick, gives the player a bounce
     * instead of damage.
     */
    private void bounceOff(Player player) {
        player.faceTarget(x);
        resetCounter();
        tickTimer();
        velY = -10;
    }

    /**
     * Walks the hitbox bits from 0 to hitboxCount-1, returning true at the first set bit whose
     * label is "0". Each checked bit is cleared so the loop can return false early once none
     * remain. Example: mask 0b101 with labels "1", "x", "0" clears bit 0 and then matches at bit
     * 2.
     */
    private boolean matchesMask(Player player, int mask) {
        AnimatedSprite anim = player.sprite.getCurrent();
        byte count = anim.hitboxCount;
        for (int j = 0; j < count; j++) {
            int bit = 1 << j;
            if ((mask & bit) != 0) {
                if (anim.getLabel(j).equals("0")) {
                    return true;
                }
                mask -= bit;
                if (mask == 0) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Both current animations are moved to screen coordinates before the test, so the other
     * sprite's animation position is changed as a side effect.
     */
    private int hitMaskWith(Player player) {
        AnimatedSprite own = sprite.getCurrent();
        AnimatedSprite other = player.sprite.getCurrent();
        own.setPosition(getScreenX(), getScreenY());
        other.setPosition(player.getScreenX(), player.getScreenY());
        return own.collisionMask(other);
    }

    /**
     * Forms 0 and 4 never start an attack here. The other forms clear the fire latch so the new
     * attack can fire once.
     */
    public void chooseAttack() {
        if (form != 0 && form != 4) {
            super.chooseAttack();
            fired = false;
        }
    }

    private boolean isRising() {
        return form == 1 || form == 2;
    }

    /**
     * Form 3 fires once on the last frame of its attack. Forms 1 and 2 fire in states 11 to 14 on
     * fixed frames. State 10 is the knockback set by hurtFrom.
     */
    private void checkCombo() {
        if (form == 3 && isAttackState()) {
            fireAtEnd();
            return;
        }
        switch (state) {
            default:
                break;

            case 10:
                tickIdle();
                break;

            case 11:
                if (isRising() && !fired && sprite.getCurrent().getFrame() == 3) {
                    fired = true;
                    fireProjectile();
                }
                break;

            case 12:
                if (isRising() && !fired && sprite.getCurrent().getFrame() == 2) {
                    fired = true;
                    fireProjectile();
                }
                break;

            case 13:
                if (isRising() && !fired) {
                    byte current = sprite.getCurrent().getFrame();
                    // Only the first listed frame reached fires, because the latch stays set until
                    // the next chooseAttack.
                    if (current == 7 || current == 11 || current == 15 || current == 19) {
                        fired = true;
                        fireProjectile();
                    }
                }
                break;

            case 14:
                if (isRising() && !fired) {
                    byte current = sprite.getCurrent().getFrame();
                    if (current == 10 || current == 14 || current == 18 || current == 22 || current == 26 || current == 30 || current == 34 || current == 38) {
                        fired = true;
                        fireProjectile();
                    }
                }
                break;
        }
    }

    /**
     * Form 2 fires a bouncing bullet and form 1 a drop; every other form fires nothing.
     */
    private void fireProjectile() {
        int px = projectileX();
        int py = projectileY();
        switch (form) {
            default:
                break;

            case 2:
                shootBullet(px, py);
                break;

            case 1:
                shootDrop(px, py);
                break;
        }
    }

    /**
     * The spawn point is 8 px inside the leading edge; for example width 20, x 100 and facing 1
     * give 100-10+8 = 98.
     */
    private int projectileX() {
        int half = getWidth() >> 1;
        if (facing == 1) {
            return (x - half) + 8;
        } else {
            return (x + half) - 8;
        }
    }

    private int projectileY() {
        // Every case and the fallback give 18 px above y.
        switch (state) {
            default:
                break;

            case 11:
                return y - 18;

            case 12:
                return y - 18;

            case 13:
                return y - 18;

            case 14:
                return y - 18;
        }
        return y - 18;
    }

    /**
     * Each spawner builds the sprite, sets its position and registers it.
     */
    private void shootDrop(int px, int py) {
        DropSprite drop = new DropSprite(facing, this);
        drop.setPosition(px, py);
        drop.register();
    }

    private void shootBullet(int px, int py) {
        BouncingSprite bullet = new BouncingSprite(facing);
        bullet.setPosition(px, py);
        bullet.register();
    }

    private void shootArrow(int px, int py) {
        ShooterSprite arrow = new ShooterSprite(this, facing);
        arrow.setPosition(px, py);
        arrow.register();
    }

    /**
     * Fires once when the current animation reaches its last frame, frameCount - 1.
     */
    private void fireAtEnd() {
        if (!fired && sprite.getCurrent().getFrame() == sprite.getCurrent().frameCount - 1) {
            fireByWeapon();
            fired = true;
        }
    }

    private void fireByWeapon() {
        // Kinds 0 and 1 fire drops and kinds 2 to 4 fire arrows, all 15 px above y; -1 fires
        // nothing.
        switch (weaponKind) {
            default:
                break;

            case 0:
                shootDrop(projectileOffset(), y - 15);
                break;

            case 1:
                shootDrop(projectileOffset(), y - 15);
                break;

            case 2:
                shootArrow(projectileOffset(), y - 15);
                break;

            case 3:
                shootArrow(projectileOffset(), y - 15);
                break;

            case 4:
                shootArrow(projectileOffset(), y - 15);
                break;
        }
    }

    /**
     * The inset from the leading edge is 40 for arrow kinds, 8 for drop kinds and 0 otherwise. For
     * example, width 30, x 200, facing 2 and kind 2 give 200+15-40 = 175.
     */
    private int projectileOffset() {
        int half = getWidth() >> 1;
        int inset = 0;
        switch (weaponKind) {
            default:
                break;

            case 2:
                inset = 40;
                break;

            case 3:
                inset = 40;
                break;

            case 4:
                inset = 40;
                break;

            case 0:
            case 1:
                inset = 8;
                break;
        }
        if (facing == 1) {
            return (x - half) + inset;
        } else {
            return (x + half) - inset;
        }
    }

    private void setWeaponByLevel() {
        // Chooses by mapType, and by mapIndex split at 2 and 3 for type 1. An unmatched map leaves
        // the sprite, speed and weaponKind unchanged.
        if (SceneManager.menu.stage.mapType == 0) {
            attachSprite(GameRes.getZuoqiAAnim());
            setSpeed(5);
            strongRise = 20;
            weakRise = 15;
            weaponKind = 0;
        } else if (SceneManager.menu.stage.mapType == 1 && SceneManager.menu.stage.mapIndex <= 2) {
            attachSprite(GameRes.getZuoqiBAnim());
            setSpeed(5);
            strongRise = 20;
            weakRise = 15;
            weaponKind = 1;
        } else if (SceneManager.menu.stage.mapType == 1 && SceneManager.menu.stage.mapIndex >= 3) {
            attachSprite(GameRes.getZuoqiCAnim());
            setSpeed(5);
            strongRise = 22;
            weakRise = 16;
            weaponKind = 2;
        } else if (SceneManager.menu.stage.mapType == 2) {
            attachSprite(GameRes.getZuoqiDAnim());
            setSpeed(6);
            strongRise = 20;
            weakRise = 15;
            weaponKind = 3;
        } else if (SceneManager.menu.stage.mapType == 3) {
            attachSprite(GameRes.getMini03Anim());
            setSpeed(6);
            strongRise = 20;
            weakRise = 15;
            weaponKind = 4;
        }
    }

    public boolean canChangeTo(byte target) {
        // Being frozen or in form 4 blocks every change. Targets 1 and 2 need button E, 3 needs C
        // and 4 needs D, and any other target, 0 included, is allowed.
        if (frozen || form == 4) {
            return false;
        }
        switch (target) {
            default:
                break;

            case 1:
            case 2:
                return Config.buttonEPressed;

            case 3:
                return Config.buttonCPressed;

            case 4:
                return Config.buttonDPressed;
        }
        return true;
    }

    public void changeState(byte target) {
        // The form itself is not set here; a TimedSprite carrying the target is registered and the
        // trail cleared.
        if (form == target) {
            return;
        } else {
            new TimedSprite(target).register();
            clearTrail();
            return;
        }
    }

    public void setForm(byte newState) {
        // The sprite check lets the first call attach an animation even when the form number
        // already matches.
        if (form == newState && sprite != null) {
            return;
        }
        // Leaving form 4 releases its large animations before form is overwritten, since the test
        // reads the old form.
        if (form == 4) {
            GameRes.releaseHugeAnims();
        }
        form = newState;
        switch (newState) {
            default:
                break;

            case 0:
                setMaxCount(1);
                setShootEnabled(true);
                setTurbo(true);
                setPressHeld(true);
                setEnabled(true);
                attachSprite(GameRes.getMaliAnim());
                setRenderer(sprite.items[11]);
                setSpeed(5);
                strongRise = 18;
                weakRise = 14;
                break;

            case 1:
                setMaxCount(2);
                setShootEnabled(true);
                setTurbo(true);
                setPressHeld(true);
                setEnabled(true);
                attachSprite(GameRes.getMaliFireAnim());
                setRenderer(sprite.items[11]);
                setSpeed(5);
                strongRise = 18;
                weakRise = 14;
                break;

            case 2:
                setMaxCount(2);
                setShootEnabled(true);
                setTurbo(true);
                setPressHeld(true);
                setEnabled(true);
                attachSprite(GameRes.getMaliIceAnim());
                setRenderer(sprite.items[11]);
                setSpeed(5);
                strongRise = 18;
                weakRise = 14;
                break;

            // Form 3 takes its animation, speed and rise values from the map through
            // setWeaponByLevel.
            case 3:
                setMaxCount(2);
                setShootEnabled(false);
                setTurbo(false);
                setPressHeld(false);
                setEnabled(true);
                setWeaponByLevel();
                break;

            case 4:
                setMaxCount(0);
                setTurbo(false);
                setPressHeld(false);
                setEnabled(false);
                attachSprite(GameRes.getHugeAnim());
                sprite.getCurrent().setLooping(false);
                setSpeed(5);
                strongRise = 18;
                weakRise = 14;
                break;
        }
        stand();
        applyAnimation();
    }

    /**
     * Form 4 is immune. Otherwise the player enters knockback state 10, is pushed horizontally
     * away from the source with an upward velocity of -12, and starts the blinking wait. When
     * frozen, a retry is spent and the wait lengthened to 50; otherwise finishTurn scatters points
     * or starts the death.
     */
    public void hurtFrom(int sourceX) {
        if (form == 4) {
            return;
        }
        setState((byte) 10);
        if (x < sourceX) {
            setFacing((byte) 2);
            velX = -4;
            velY = -12;
        } else {
            setFacing((byte) 1);
            velX = 4;
            velY = -12;
        }
        if (frozen) {
            consumeRetry();
            setWaitLimit(50);
        } else {
            finishTurn();
        }
        startWaiting();
        clearTrail();
    }

    /**
     * In knockback, velY grows by 4 each airborne tick until the floor is reached and
     * recoverFromHit runs.
     */
    private void tickIdle() {
        if (isOnFloor()) {
            recoverFromHit();
            return;
        } else {
            velY += 4;
            return;
        }
    }

    /**
     * The dialog opens only when the count lands exactly on zero.
     */
    private void consumeRetry() {
        retries--;
        if (retries == 0) {
            showFightLostDialog();
        }
    }

    public void showStageClearDialog() {
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setState(0);
        dialog.show();
    }

    public void showFightLostDialog() {
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setState(1);
        dialog.show();
    }

    public void showEndingDialog() {
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setState(2);
        dialog.show();
    }

    public void setWaitLimit(int limit) {
        waitLimit = limit;
    }

    public boolean isWaiting() {
        return waiting;
    }

    /**
     * The wait ends on the tick where the count reaches waitLimit, so the default 30 lasts 30
     * ticks.
     */
    private void tickWait() {
        waitTicks++;
        if (waitTicks >= waitLimit) {
            blinking = false;
            waiting = false;
        }
    }

    public void startWaiting() {
        waitTicks = 0;
        blinking = true;
        waiting = true;
    }

    public void stopWaiting() {
        blinking = false;
        waiting = false;
    }

    /**
     * Maps an action or state to an animation index. Game over and form 4 give 0, form 3 uses its
     * own short table, and unlisted actions fall back to 0. Action 4 picks 6 when the counter is
     * 1, otherwise 7.
     */
    public int getAttackFrame(byte action) {
        if (SceneManager.menu.isGameOver()) {
            return 0;
        }
        int i = 0;
        if (form == 3) {
            switch (action) {
                default:
                    break;

                case 0:
                    i = 0;
                    break;

                case 9:
                case 10:
                    i = 4;
                    break;

                case 4:
                case 5:
                    i = 2;
                    break;

                case 11:
                case 12:
                case 13:
                    i = 3;
                    break;

                case 2:
                    i = 1;
                    break;
            }
            return i;
        }
        if (form == 4) {
            i = 0;
            return i;
        }
        switch (action) {
            default:
                break;

            case 0:
                i = 0;
                break;

            case 9:
                i = 10;
                break;

            case 10:
                i = 9;
                break;

            case 1:
                i = 1;
                break;

            case 2:
                i = 2;
                break;

            case 3:
                i = 3;
                break;

            case 4:
                if (getCounter() == 1) {
                    i = 6;
                } else {
                    i = 7;
                }
                break;

            case 5:
                i = 8;
                break;

            case 6:
                i = 5;
                break;

            case 7:
                i = 4;
                break;

            case 11:
                i = 15;
                break;

            case 12:
                i = 16;
                break;
        }
        return i;
    }

    public void onStateChanged(byte previous, byte current) {
        super.onStateChanged(previous, current);
        // Form 3 only swaps to a non-looping attack animation for states 11 to 13.
        if (form == 3) {
            switch (current) {
                default:
                    break;

                case 11:
                case 12:
                case 13:
                    int i = getAttackFrame(current);
                    sprite.setCurrent(i);
                    sprite.getCurrent().setLooping(false);
                    applyAnimation();
                    break;
            }
        } else {
            switch (current) {
                case 2:
                    sprite.getCurrent().setRange(0, 3);
                    sprite.getCurrent().setLooping(true);
                    break;

                case 3:
                    sprite.getCurrent().setRange(0, 7);
                    sprite.getCurrent().setLooping(true);
                    break;

                case 11:
                case 12:
                    int k = getAttackFrame(current);
                    sprite.setCurrent(k);
                    sprite.getCurrent().setLooping(false);
                    applyAnimation();
                    break;

                // The frame at entry picks a 4-frame block; for example frame 1 gives slotX 8, so
                // frames 8 to 11 play once from 8. State 14 uses slotY, so frame 1 gives 12 to 15.
                case 13:
                    lastSlot = sprite.getCurrent().getFrame();
                    int j = slotX(lastSlot);
                    sprite.getCurrent().setRange(j, (j + 4) - 1);
                    sprite.getCurrent().setLooping(false);
                    sprite.getCurrent().setFrame(j);
                    break;

                case 14:
                    lastSlot = sprite.getCurrent().getFrame();
                    int l = slotY(lastSlot);
                    sprite.getCurrent().setRange(l, (l + 4) - 1);
                    sprite.getCurrent().setLooping(false);
                    sprite.getCurrent().setFrame(l);
                    break;
            }
        }
    }

    public void runSubState() {
        super.runSubState();
        // States 2 and 3 continue from the recorded slot; for example lastSlot 2 gives (2+4+1)%4 =
        // 3, and lastSlot 7 gives 12%8 = 4.
        switch (state) {
            default:
                break;

            case 2:
                int i = nextSlotFour();
                sprite.getCurrent().setFrame(i);
                break;

            case 3:
                int j = nextSlotEight();
                sprite.getCurrent().setFrame(j);
                break;
        }
    }

    private int nextSlotFour() {
        return ((lastSlot + 4) + 1) % 4;
    }

    private int nextSlotEight() {
        return ((lastSlot + 4) + 1) % 8;
    }

    private int slotX(int slot) {
        return 4 + slot * 4;
    }

    private int slotY(int slot) {
        return 8 + slot * 4;
    }

    /**
     * When score plus buffer passes 99, one hundred is moved into hundreds. For example, score 95,
     * buffer 0 and amount 10 give 105, so hundreds rises and the buffer becomes -90. At most one
     * hundred is carried per call. A step count above 99 resets hundreds and pins the step count
     * at 99.
     */
    public void addPoints(int amount) {
        pointBuffer += amount;
        if (amount == 10) {
            bonusCount++;
        }
        if (Config.score + pointBuffer > 99) {
            hundreds++;
            pointBuffer -= 100;
            if (Config.stepCount > 99) {
                hundreds = 0;
                Config.stepCount = 99;
            }
        }
    }

    // Scatters the carried points as pickups, or dies when there are none to lose.
    private void finishTurn() {
        // The total is read through the menu's player reference, not this object's own buffer.
        int i = Config.score + SceneManager.menu.player.pointBuffer;
        if (i == 0) {
            setState((byte) 9);
        } else {
            int j = 1;
            // Totals of 1 to 5 give one pickup per point; larger totals give total/10+1, so 37
            // gives 4, which spawnParticles caps at 10.
            if (i >= 1 && i <= 5) {
                j = i;
            } else {
                j = (Config.score + SceneManager.menu.player.pointBuffer) / 10 + 1;
            }
            spawnParticles(j);
        }
        // Runs after spawnParticles has read the old total, and leaves score plus buffer at zero.
        pointBuffer = -Config.score;
        Config.scoreBlinking = true;
    }

    // Death fall: rises briefly, then drops faster until it leaves the stage.
    private void applyGravity() {
        // Rises 5 px per tick while the timer is below 6, holds from 6 to 9, then falls 6, 7, 8 px
        // and so on.
        if (timer < 6) {
            y -= 5;
        } else if (timer > 9) {
            y += fallSpeed;
            fallSpeed += fallAccel;
        }
        // Velocity is zeroed and the horizontal part halved each tick so the scripted y changes
        // set the path, and the hit wait is cancelled.
        velY = 0;
        velX /= 2;
        stopWaiting();
        // Once the top passes the map height, the player respawns and the fall speed returns to
        // its start value.
        if (getTopY() > SceneManager.menu.stage.getMapHeight()) {
            respawn();
            fallSpeed = 6;
        }
    }

    /**
     * The count is capped at 10 because the offset tables hold ten entries. Pickups start one
     * height above y, spread 6 px apart. Each carries half the total divided by the count, so a
     * total of 40 with 5 pickups gives 4 each.
     */
    private void spawnParticles(int count) {
        if (count > 10) {
            count = 10;
        }
        int j = 6;
        int k = y - getHeight();
        int xs[] = {
            x, x - j, x + j, x - 2 * j, x + 2 * j, x, x - j, x + j, x - 2 * j, x + 2 * j
        };
        int ys[] = {
            k, k, k, k, k, k, k, k, k, k
        };
        int dxs[] = {
            0, -3, 3, -5, 5, 0, -2, 2, -3, 3
        };
        int dys[] = {
            -8, -7, -7, -5, -5, -5, -4, -4, -3, -3
        };
        int l = ((Config.score + pointBuffer) / 2) / count;
        for (int i1 = 0; i1 < count; i1++) {
            ChasingSprite pickup = new ChasingSprite();
            pickup.setIndex(l);
            pickup.setPosition(xs[i1], ys[i1]);
            pickup.setVelocity(dxs[i1], dys[i1]);
            pickup.register();
        }

    }

    private void advanceAnimation() {
        // In form 4 the sprite bobs 1 px down for five ticks and up for five, ending each 10-tick
        // cycle where it began.
        switch (form) {
            default:
                break;

            case 4:
                frame = (frame + 1) % 10;
                if (frame < 5) {
                    y++;
                } else if (frame < 10) {
                    y--;
                }
                break;
        }
    }

    public void handleInput() {
        // Queued actions and dying block all input.
        if (!actions.isEmpty() || isDying()) {
            return;
        }
        if (form == 4) {
            // Only one direction is handled per tick, in the order shown. Turning around moves x
            // by 80 toward the new side; holding the current direction steps 5 px.
            if (Input.isHeld(16) || Input.isHeld(4096)) {
                if (facing == 2) {
                    setFacing((byte) 1);
                    x += 80;
                } else {
                    x -= 5;
                }
            } else if (Input.isHeld(64) || Input.isHeld(8192)) {
                if (facing == 1) {
                    setFacing((byte) 2);
                    x -= 80;
                } else {
                    x += 5;
                }
            } else if (Input.isHeld(4) || Input.isHeld(1024)) {
                y -= 5;
            } else if (Input.isHeld(256) || Input.isHeld(2048)) {
                y += 5;
            }
        }
        // After form-4 movement, presses are still checked: button 1 requests form 4, 0x40000
        // toggles form 3 and form 0, and 0x80000 requests form 1 or, from form 1, form 2. With
        // none of these pressed, the base input runs, in form 4 as well.
        if (Input.isPressed(1)) {
            if (!canChangeTo((byte) 4)) {
                return;
            }
            if (form != 4) {
                changeState((byte) 4);
            }
        } else if (Input.isPressed(0x40000)) {
            if (!canChangeTo((byte) 3)) {
                return;
            }
            if (form != 3) {
                changeState((byte) 3);
            } else {
                changeState((byte) 0);
            }
        } else if (Input.isPressed(0x80000)) {
            if (form != 1) {
                if (canChangeTo((byte) 1)) {
                    changeState((byte) 1);
                }
            } else if (canChangeTo((byte) 2)) {
                changeState((byte) 2);
            }
        } else {
            super.handleInput();
        }
    }

    /**
     * Spends one from hundreds, flags the step display to blink, and restarts in form 0 at the
     * stage spawn point with no host and a reset counter. Sprites behind the spawn x are then
     * despawned.
     */
    private void respawn() {
        hundreds--;
        Config.stepBlinking = true;
        short spawn[] = new short[2];
        spawn = SceneManager.menu.stage.findSpawnPoint();
        setPosition(spawn[0], spawn[1]);
        setForm((byte) 0);
        stand();
        host = null;
        resetCounter();
        SceneManager.menu.stage.despawnBehind(spawn[0]);
    }

    public boolean isBelowMap() {
        return getTopY() > SceneManager.menu.stage.getMapHeight();
    }

    public void move(int dx, int dy) {
        // Form 4 moves without the base physics, keeping y between the sprite height and the map
        // height, then clamps to bounds and to the map. Other forms use the base move and then
        // clamp to the map.
        if (form == 4) {
            x += dx;
            y += dy;
            if (y < getHeight()) {
                y = getHeight();
            } else if (y > SceneManager.menu.stage.getMapHeight()) {
                y = SceneManager.menu.stage.getMapHeight();
            }
            clampToBounds();
            clampToMap();
            return;
        } else {
            super.move(dx, dy);
            clampToMap();
            return;
        }
    }

    /**
     * Keeps half the width inside the map; for example width 24 on a 320-wide map keeps x between
     * 12 and 308.
     */
    public void clampToMap() {
        int half = getWidth() >> 1;
        if (x < half) {
            x = half;
        } else if (x > SceneManager.menu.stage.getMapWidth() - half) {
            x = SceneManager.menu.stage.getMapWidth() - half;
        }
    }

    public void setAction(byte action) {
        // In form 3 the new action is also run immediately.
        if (form == 3) {
            super.setAction(action);
            runAction();
        } else {
            super.setAction(action);
        }
    }

    public int getBonusCount() {
        return bonusCount;
    }

    static {
        mode = 0;
        soundEnabled = false;
        paused = false;
        showHud = false;
    }
}
