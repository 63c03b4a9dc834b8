/*
 * Runs a boss with a life bar and two gates. Each frame it advances its animation phase and tests
 * scene sprites that report isKindEighteen against both gates. Once hits fill the bar, it slides
 * off the bottom of the view and opens the stage-clear dialog. setPosition must run before the
 * gates are placed and the gate heights are set. The phase byte is shared by update, checkHits and
 * the static setPhaseOf.
 */
package game.stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.res.GameRes;
import app.game.stage.BaseScene;
import app.game.stage.StageScreen;
import app.sprite3.Sprite;
import game.wave.DropSprite;
import com.bravotix.SceneManager;

/**
 * 关底怪
 */
public class Barrier extends LifeBar {
    /**
     * Holds leftGate and rightGate in that order, so checkHits can test both gates in one loop.
     */
    private Vector movers = new Vector(); //运动精灵集合
    private MovingActor leftGate; //左门
    private MovingActor rightGate; //右门
    /**
     * Phase 0 loops the idle animation. Phases 1 and 2 play one pass of animation 2 or 3. Phase 3
     * slides down and out. It starts at 0 without setPhase having run, which matches the
     * constructor choosing animation 0.
     */
    private byte phase; //状态
    /**
     * gateY and gateStartY both start at y - 70 and gateEndY at y + 20, so y = 300 gives 230, 230
     * and 320. All three stay 0 until setPosition runs.
     */
    private int gateY; //中心点
    private int gateEndY; //结束点
    private int gateStartY; //开始点

    /**
     * 构造函数
     */
    public Barrier() {
        sprite = GameRes.getLongBossAnim();
        sprite.setCurrent(0);
        sprite.setAlignmentAll(33);
        // Gates must exist before setPosition is called, since it dereferences both.
        createGates();
        setMaxLives(5);
    }

    /**
     * 设置位置并定位门
     */
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        // Each gate starts beyond the half-screen width and is held to a range that ends 80 px
        // from the centre. With x = 400 and centerX = 120, the left gate starts at 250 limited to
        // 250..320, and the right gate starts at 540 limited to 480..540.
        int halfwidth = BaseScene.centerX;
        gateY = y - 70;
        gateEndY = y + 20;
        gateStartY = y - 70;

        leftGate.posX = x - halfwidth - 30;
        rightGate.posX = x + halfwidth + 20;
        MovingActor.forceRange(leftGate, x - halfwidth - 30, x - 80);
        MovingActor.forceRange(rightGate, x + 80, x + halfwidth + 20);

        leftGate.posY = gateY;
        rightGate.posY = gateY;
    }

    /**
     * 创建门
     * 分为左右
     */
    private void createGates() {
        leftGate = new MovingActor(this, 0);
        rightGate = new MovingActor(this, 1);
        movers.addElement(leftGate);
        movers.addElement(rightGate);
    }

    /**
     * 更新boss
     * 更新状态和碰撞检测
     */
    public void update() {
        super.update();

        updateState();

        // This test follows updateState, so the current phase still runs on the frame the bar
        // fills. Entering phase 3 then returns before the gates update. The phase != 3 guard means
        // the switch happens only once.
        if (isFull() && phase != 3) { //Boss满时
            setPhase((byte) 3);
            return;
        }

        // While leaving, no further drops are landed or counted.
        if (phase != 3) checkHits();
        leftGate.update(); //更新状态
        rightGate.update();
    }

    /**
     * 碰撞检测
     */
    private void checkHits() {

        // Only components reporting isKindEighteen are cast to DropSprite. Landed drops are
        // skipped, so each drop counts at most once.
        for (int i = 0; i < SceneManager.menu.components.size(); i++) { //关卡的演员
            Sprite actor = (Sprite) SceneManager.menu.components.elementAt(i);
            if (actor.isKindEighteen()) {
                DropSprite drop = (DropSprite) actor;
                if (drop.landed) //判断是否已经触发动画
                    continue;
                for (int j = 0; j < movers.size(); j++) { //精灵的碰撞
                    MovingActor t = (MovingActor) movers.elementAt(j);
                    // The break stops at the first gate hit, so a drop touching both gates adds
                    // one hit, not two.
                    if (drop.holder.getCurrent().collisionMask(t.sprite.getCurrent()) != 0) {
                        drop.land();
                        setPhase((byte) 2);
                        addHit();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 根据状态播放动画
     */
    public void updateState() {
        switch (phase) {
            default:
                break;

            case 1: //运动
                // Phases 1 and 2 each play one non-looping pass and return to the idle loop when
                // it finishes.
                if (sprite.getCurrent().isFinished())
                    setPhase((byte) 0);
                break;

            case 2: //固定状态
                if (sprite.getCurrent().isFinished())
                    setPhase((byte) 0);
                break;

            case 3: //移动到屏幕下方，并移出关卡
                // Moves 3 px per frame until y is past the camera by a screen height plus its own
                // height. It then leaves the list and shows the stage-clear dialog.
                y += 3;
                if (y > SceneManager.menu.stage.getCameraY() + getHeight() + StageScreen.screenHeight) {
                    removeFromList();
                    SceneManager.menu.player.showStageClearDialog();
                }

                break;
        }
    }

    /**
     * 设置状态，根据不同的状态设置不同的精灵
     *
     * @param state1 状态
     */
    private void setPhase(byte state1) {
        // Repeating the current phase does nothing, so a hit during the hit animation does not
        // restart it.
        if (phase == state1) {
            return;
        }
        phase = state1;
        switch (state1) {
            default:
                break;

            case 0: //正常时左右移动，精灵运动
                sprite.setCurrent(0);
                sprite.getCurrent().setLooping(true);
                break;

            case 1: //运动时控制左右
                sprite.setCurrent(2);
                sprite.getCurrent().setLooping(false);
                break;

            case 2: //固定动画，精灵固定
                sprite.setCurrent(3);
                sprite.getCurrent().setLooping(false);
                break;

            case 3://精灵向下移动离开关卡
                sprite.setCurrent(1);
                sprite.getCurrent().setLooping(true);
                // Entering phase 3 also sets both gates running.
                leftGate.startRunning();
                rightGate.startRunning();
                break;
        }
    }

    /**
     * 渲染绘图
     */
    public void render(Graphics g) {
        super.render(g);
        leftGate.paint(g);
        rightGate.paint(g);
    }

    /**
     * 获取结束点
     */
    static int getGateEndY(Barrier barrier) {
        // Package-level accessor for the heights computed in setPosition.
        return barrier.gateEndY;
    }

    /**
     * 获取中心点
     */
    static int getGateY(Barrier barrier) {
        return barrier.gateY;
    }

    /**
     * 获取开始点
     */
    static int getGateStartY(Barrier barrier) {
        return barrier.gateStartY;
    }

    /**
     * 设置状态
     */
    static void setPhaseOf(Barrier barrier, byte state1) {
        // Goes through setPhase, so the same-phase check and animation setup still apply.
        barrier.setPhase(state1);
    }

}
