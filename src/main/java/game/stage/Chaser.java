/*
 * Runs a boss that sweeps across the stage along one of two lanes. It pauses once as it nears the
 * view, then accelerates through and respawns beyond a random edge when it leaves. update handles
 * each frame in priority order: the dying path, the sinking exit of state 9, an attach attempt,
 * and then either the delay or a movement step. Hits through faceTarget count toward the life bar.
 * A full bar switches to state 9, which sinks the boss and opens the stage-clear dialog.
 */
package game.stage;

import app.res.GameRes;
import app.game.stage.BaseScene;
import com.game.core.Input;
import com.bravotix.SceneManager;
import app.sprite2.Sprite;

/**
 * 追踪精灵
 */
public class Chaser extends LifeBar {
    /**
     * Reset to 1 on respawn and to 0 when a delay ends, then raised by 1 per frame while charging,
     * up to 7.
     */
    private int speed = 1; //速度
    /**
     * Set once the pause before a pass has started, so each crossing pauses only once.
     */
    private boolean charging = false; //加速标志
    private int delayTicks; //延时间隔
    private boolean waiting = false; //等待标志
    private int elapsed; //等待计时
    /**
     * Lane heights picked at random by chooseSpawn.
     */
    private int upperLane = 285;
    private int lowerLane = 400;

    /**
     * 构造函数
     * 设置精灵动画
     */
    public Chaser() {
        sprite = GameRes.getSharkBossAnim();
        setFacing((byte) 1);
        setEnabled(false);
        canMove = false;
        setState((byte) 2);
        setMaxLives(6);
    }

    /**
     * 滴答
     * 更新状态
     */
    public void update() {
        // While dying, the boss keeps moving until show() finds timer at 10 or more, then respawns
        // through startDeparture.
        if (isDying()) {
            if (show()) {
                startDeparture();
            } else {
                updateMotion();
            }
            super.update();
            return;
        }
        // State 9 sinks 2 px per frame and leaves once y is past the bottom of the view by its own
        // height.
        if (state == 9) {
            y += 2;
            if (y > SceneManager.menu.stage.getCameraY() + BaseScene.screenHeight + getHeight()) {
                removeFromList();
                SceneManager.menu.player.showStageClearDialog();
            }
            return;
        }
        if (tryAttach()) {
            return;
        }
        super.update();
        if (waiting) {
            updateWait();
            return;
        }
        updateMovement();
    }

    /**
     * 更新动画
     */
    public void updateMotion() {
        updateMovement();
    }

    /**
     * 更新移动状态
     */
    private void updateMovement() {
        switch (facing) {
            case 1: //从右到左移动
                // Moving left, the pause starts as soon as x enters the right edge of the view.
                // After the delay the speed climbs 1, 2 ... 7 px per frame. Once fully past the
                // left edge, the boss respawns at speed 1 with charging cleared.
                if (!charging && x < SceneManager.menu.stage.getCameraX() + BaseScene.screenWidth) {
                    startDelay(20);
                    charging = true; //达到一定距离改变状态
                    return;
                }
                if (x < SceneManager.menu.stage.getCameraX() - getWidth()) {
                    chooseSpawn();
                    charging = false;
                    speed = 1;
                    return;
                }
                if (charging && speed < 7) {
                    speed++;
                }
                x -= speed;
                break;
            case 2: //从左到右移动
                // Moving right, the trigger sits 120 px plus half the width left of the view, so
                // the pause happens before the boss is visible.
                if (!charging && x > SceneManager.menu.stage.getCameraX() - getHalfWidth() - 120) {
                    startDelay(20);
                    charging = true;
                    return;
                }
                if (x > SceneManager.menu.stage.getCameraX() + BaseScene.screenWidth + getWidth()) {
                    chooseSpawn();
                    charging = false;
                    speed = 1;
                    return;
                }
                if (charging && speed < 7) {
                    speed++;
                }
                x += speed;
                break;
        }
    }

    /**
     * 启动延时
     *
     * @param ticks 设置帧数
     */
    private void startDelay(int ticks) {
        waiting = true;
        delayTicks = ticks;
        elapsed = 0;
    }

    /**
     * 更新延时状态
     */
    private void updateWait() {
        // elapsed counts up to 21 before the exit frame, so a delay of 20 freezes movement for 22
        // frames. Speed 0 makes the first charging step 1.
        if (elapsed > delayTicks) {
            waiting = false;
            speed = 0;
            return;
        }
        elapsed++;
    }

    /**
     * 选择精灵出现位置
     */
    private void chooseSpawn() {
        // Two separate draws pick the side and the lane. The boss is placed 80 px beyond the
        // chosen edge, facing into the view.
        int side = Input.random(2);
        int step = Input.random(2);

        if (side == 0) { //左侧
            setFacing((byte) 2);
            x = SceneManager.menu.stage.getCameraX() - getWidth() - 80;
        } else { //右侧
            setFacing((byte) 1);
            x = SceneManager.menu.stage.getCameraX() + BaseScene.screenWidth + 80;
        }

        if (step == 0) { //上方为0
            y = upperLane;
        } else { //下方为1
            y = lowerLane;
        }
    }

    /**
     * 设置开始状态
     */
    public void startDeparture() {
        // Sets state directly, switches to looping animation 3, and respawns with the hit mark and
        // delay cleared.
        state = 2;
        sprite.setCurrent(3);
        sprite.getCurrent().setLooping(true);
        chooseSpawn();
        marked = false;
        waiting = false;
    }

    /**
     * 被击中状态
     */
    public void faceTarget(int dir) {
        if (isDying()) {
            return;
        }
        // Hits are ignored while the current frame lies wholly outside screen x 0..screenWidth.
        if (sprite.getCurrent().getRight() < 0 || sprite.getCurrent().getLeft() > BaseScene.screenWidth) {
            return;
        }
        setState((byte) 10);
        marked = true;
        addHit();
        // The hit that fills the bar replaces state 10 with state 9 and clears the mark.
        if (isFull()) {
            setState((byte) 9);
            marked = false;
        }
    }

    public boolean show() {
        return timer >= 10;
    }

    public boolean canInteract() {
        if (isDying()) {
            return false;
        }
        return true;
    }

    public boolean isBlockedBy(Sprite s) {
        return false;
    }

    public int getMirrorTransform() {
        return 0;
    }

    public int getNormalTransform() {
        return 2;
    }

    /**
     * 获取动画状态
     */
    public int getAttackFrame(byte type) {
        // States 2, 9 and 10 map to frame 3, and state 0 and any other state give 0.
        int frame = 0;
        switch (type) {
            case 0:
                frame = 0;
                break;
            case 2:
                frame = 3;
                break;
            case 9:
                frame = 3;
                break;
            case 10:
                frame = 3;
                break;
        }
        return frame;
    }

    public boolean isSolid() {
        return false;
    }

}
