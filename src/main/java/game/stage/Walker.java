/*
 * Controls one crab tied to a SwitchLevel, hurting the player on contact except while sinking. It
 * walks back and forth for random step counts inside a range. Sometimes it rises to a raised
 * height, waits, falls with growing speed, plays a landing animation and returns to rest. Heights
 * come from the owning SwitchLevel through its static getters, and entering the fall sets that
 * level's state to 1. Walking turns into a rise only when both of the level's bars report state 0.
 * The range comes from setRangeOf and bounds the random step counts.
 */
package game.stage;

import app.game.Player2;
import app.res.GameRes;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;

import javax.microedition.lcdui.Graphics;

/**
 * 敌人蟹
 */
class Walker {
    public StateGroup sprite; //精灵
    public int x, y; //坐标
    private int type; //蟹的级别
    /**
     * Counts up to delayLimit once; reaching it forces a single turn, and then it stops counting.
     */
    private int delayCounter; // 转向延时计时器
    private int delayLimit; //转向延时界限
    private byte speedStep; //速度步幅
    private byte waitTicks; //等待时间
    private byte pauseTicks; //暂停时间
    /**
     * Starts at -1 so the constructor's setState(0) is not skipped by the same-state check.
     */
    private int state = -1; //状态
    private int rangeStart; //移动开始边界
    private int rangeEnd; //移动结束边界
    /**
     * 1 walks left and 2 right. Entering state 0 flips it, so kind 0 starts walking left and kind
     * 1 right.
     */
    private int dir; //蟹移动方向
    private int stepsLeft; //剩余步数
    private int stepCount; // 步数计数
    private final SwitchLevel owner; //所属关卡

    /**
     * 构造函数
     *
     * @param swich 所属关卡
     * @param kind  级别
     */
    public Walker(SwitchLevel swich, int kind) {
        owner = swich;
        delayLimit = 90;
        speedStep = 2;
        waitTicks = 0;
        type = kind;

        AnimatedSprite s = null;
        switch (kind) {
            case 0:
                s = GameRes.crabBossFrames[3].copy();
                dir = 2;
                break;
            case 1:
                s = GameRes.crabBossFrames[4].copy();
                dir = 1;
                break;
        }

        sprite = new StateGroup(s);
        // A frame range of 0 to 0 holds the first frame while walking; state 3 widens it to play
        // the whole animation.
        sprite.getCurrent().setRange(0, 0);
        sprite.getCurrent().setLooping(true);
        sprite.setAlignmentAll(33);

        setState(0);
    }

    /**
     * 更新蟹
     * 检测碰撞
     */
    public void update() {
        if (delayCounter < delayLimit) {
            delayCounter++;
            if (delayCounter >= delayLimit)
                turnAround();
        }
        Player2 player = SceneManager.menu.player;

        // 与玩家碰撞检测
        if (!player.isWaiting() && (state != 4)) {
            sprite.getCurrent().setPosition(screenX(), screenY());
            player.sprite.getCurrent().setPosition(player.getScreenX(), player.getScreenY());
            if (player.canReach(sprite.getCurrent()))
                player.hurtFrom(x);
        }

        updateState();
        sprite.update();
    }

    /**
     * 变化状态
     */
    private void updateState() {
        switch (state) {
            default:
                break;

            case 0: //交替移动和等待
                walk();
                break;

            case 1: //向上移动
                // Rises 2 px per frame to the raised height, then holds 40 frames before falling.
                if (y > SwitchLevel.getRaisedY(owner)) {
                    y -= 2;
                    return;
                }
                waitTicks++;
                if (waitTicks >= 40) {
                    waitTicks = 0;
                    setState(2);
                }
                break;

            case 2: //向下坠落
                // Falls 2, 3, 4 ... px per frame, so the first five frames cover 20 px. The
                // landing is clamped to the dropped height, and the step is reset for the next
                // fall.
                y += speedStep;
                speedStep++;
                if (y >= SwitchLevel.getDroppedY(owner)) {
                    y = SwitchLevel.getDroppedY(owner);
                    speedStep = 2;
                    setState(3);
                }
                break;

            case 3://播放动画
                pauseTicks++;
                // Holds 30 frames for the landing animation before walking again from the rest
                // height.
                if (pauseTicks >= 30) {
                    pauseTicks = 0;
                    setState(0);
                }
                break;

            case 4://向下移动
                // Sinks 3 px per frame with no exit from this state; only setStateOf can enter it.
                y += 3;
                break;

        }
    }

    /**
     * 设置状态
     * 并根据状态调整y坐标
     *
     * @param st 状态
     */
    private void setState(int st) {
        // Same-state calls are ignored, so entry steps such as snapping y to the rest height run
        // only on a change.
        if (state == st)
            return;
        state = st;
        switch (st) {
            default:
                break;

            case 0: //回到起始高度
                y = SwitchLevel.getRestY(owner);
                sprite.setCurrent(0);
                sprite.getCurrent().setRange(0, 0);
                sprite.getCurrent().setLooping(true);

                turnAround();
                break;

            case 2: //向下坠落，设置所属关卡的状态
                SwitchLevel.setStateOf(owner, (byte) 1);
                break;

            case 3:
                sprite.getCurrent().setRange(0, sprite.getCurrent().frameCount - 1);
                sprite.getCurrent().setLooping(false);
                break;
        }
    }

    /**
     * 设置坐标范围
     *
     * @param s 左
     * @param e 右
     */
    private void setRange(int s, int e) {
        rangeStart = s;
        rangeEnd = e;
    }

    /**
     * 转向
     * 改变蟹的移动方向
     */
    private void turnAround() {
        if (dir == 1)
            dir = 2;
        else
            dir = 1;
        // Steps are drawn from the distance to the range edge in the new direction, clamped at 0.
        // For example, walking left at x 150 with rangeStart 100 passes 50 to Input.random.
        stepsLeft = Input.random(dir == 1 ? Math.max(x - rangeStart, 0) : Math.max(rangeEnd - x, 0));
        stepCount = 0;
    }

    /**
     * 判断两侧对象是否都处于状态0
     *
     * @return 两侧是否空闲
     */
    private boolean barsIdle() {
        return SwitchLevel.getLeftBar(owner).state == 0 && SwitchLevel.getRightBar(owner).state == 0;
    }

    /**
     * 移动蟹
     */
    private void walk() {
        if (stepCount >= stepsLeft) {
            // && binds tighter than ||. Kind 0 rises when Input.random(10) is above 6 and kind 1
            // when it is above 7, and either only while both bars are idle; otherwise the crab
            // turns and walks again.
            if (type == 0 && Input.random(10) > 6 && barsIdle() || type == 1 && Input.random(10) > 7 && barsIdle())
                setState(1);
            else
                turnAround();
            return;
        }
        // Moves 1 px per frame; stepCount restarts at every turn.
        switch (dir) {
            default:
                break;

            case 1:
                x--;
                break;

            case 2:
                x++;
                break;
        }
        stepCount++;
    }

    /**
     * 绘制蟹
     */
    public void paint(Graphics g) {
        int rx = screenX();
        int ry = screenY();
        sprite.render(g, rx, ry);
    }

    /**
     * 获取屏幕坐标X
     *
     * @return 坐标X
     */
    public int screenX() {
        return x - SceneManager.menu.stage.getCameraX();
    }

    /**
     * 获取屏幕坐标Y
     *
     * @return 坐标Y
     */
    public int screenY() {
        return y - SceneManager.menu.stage.getCameraY();
    }

    /**
     * 设置坐标范围
     */
    static void setRangeOf(Walker walker, int s, int e) {
        // Package-level helpers that set the private range and state from outside the class.
        walker.setRange(s, e);
    }

    /**
     * 设置状态
     */
    static void setStateOf(Walker walker, int st) {
        walker.setState(st);
    }

}
