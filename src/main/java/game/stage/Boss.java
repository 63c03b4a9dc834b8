/*
 * Drives a boss that alternates between a ranged cycle and a close-range lunge. In the ranged
 * cycle a Dropper rises from below and can be struck by drop sprites; in the lunge the boss moves
 * left and snaps back. When hits fill the life bar it sinks off screen and opens the stage-clear
 * dialog. phase selects the branch in updatePhase, subPhase and phaseTimer time the lunge, and
 * savedX is where the lunge returns. The boss reads the dropper's side and height and toggles its
 * active flag. The dropper in turn adds hits, can set phase 3, and clears the dropper field
 * through the static helpers.
 */
package game.stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.Config;
import app.res.GameRes;
import app.game.stage.StageScreen;
import app.sprite3.Sprite;
import com.bravotix.SceneManager;

/**
 * 关底怪
 */
public class Boss extends LifeBar {
    private byte phase = 0; //状态
    private int phaseTimer; //状态计时器
    private int subPhase; //次级状态
    private int savedX; //保存的X坐标
    /**
     * Set to null once the dropper's hit animation ends with the bar full, so update and render
     * check for null.
     */
    private Dropper dropper = new Dropper(this); //发射器

    /**
     * 构建函数
     */
    public Boss() {
        sprite = GameRes.getFrogBossAnim();
        sprite.setCurrent(0);
        sprite.getCurrent().setLooping(true);

        Config.unlocked[3] = 1;

        // Starts in phase 1, playing the ranged animation once before the dropper is reset and
        // activated.
        setEnabled(false);
        setPhase((byte) 1);

        setMaxLives(6);
    }

    /**
     * 设置状态
     *
     * @param p 状态
     */
    private void setPhase(byte p) {
        phase = p;
        switch (p) {
            default:
                break;

            case 0:
                sprite.setCurrent(0);
                sprite.getCurrent().setLooping(true);
                break;

            case 1: //远程攻击
                sprite.setCurrent(2);
                sprite.getCurrent().setLooping(false);
                break;

            case 2: //近距离攻击
                // Starting at 35 halves the first wait: subPhase 0 counts to 70, so the first
                // lunge comes 35 frames after entering phase 2.
                phaseTimer = 35;
                savedX = x; // a hit before the first lunge puts the frog back here (faceTarget), not at x 0
                break;

            case 3://离场状态
                sprite.setCurrent(6);
                sprite.getCurrent().setLooping(true);
                break;
        }
    }

    /**
     * 更新状态
     * 并根据发射器状态变更相关状态
     */
    private void updatePhase() {
        switch (phase) {
            case 0:
                //发射器位于位置0且计数为3时，变更为近战模式
                if (dropper.side == 0 && filled == 3) {
                    setPhase((byte) 2);
                    dropper.setSide(1);
                    dropper.active = false;
                    return;
                }

                //发射器离开屏幕上方后，停止运动，并变更状态
                if (dropper.isAboveView()) {
                    dropper.active = false;
                    if (dropper.side == 0) //位置0变为远程模式
                        setPhase((byte) 1);
                    else //其他位置变为近战模式
                        setPhase((byte) 2);
                }
                break;

            case 1: //远程模式
                if (sprite.getCurrent().isFinished()) {
                    setPhase((byte) 0); //结束动画后变为正常模式
                    // Resetting puts the dropper back at its start height before active lets it
                    // climb again.
                    Dropper.resetOf(dropper);
                    dropper.active = true; //发射器继续运动
                }
                break;

            case 2: //近战模式
                updateSubPhase();
                break;

            case 3: //结束Boss，离开屏幕
                // Sinks 1 px per frame and is removed once y passes the bottom of the view.
                y++;
                if (y > SceneManager.menu.stage.getCameraY() + StageScreen.screenHeight) {
                    removeFromList(); //移除Boss
                    SceneManager.menu.player.showStageClearDialog();
                }
                break;
        }
    }

    /**
     * 更新次级状态
     */
    private void updateSubPhase() {
        // Waits until phaseTimer reaches 70, then moves left 1 px per frame for 28 frames (28 px).
        // It then plays animation 1 once, and when that ends it snaps back to savedX and restarts
        // the ranged phase.
        switch (subPhase) {
            case 0: //等待状态
                phaseTimer++;
                if (phaseTimer >= 70) { //时间到后变为次级状态1
                    subPhase = 1;
                    phaseTimer = 0;
                    savedX = x;
                }
                break;

            case 1: //移动状态
                x--; //向左移动
                phaseTimer++;
                if (phaseTimer >= 28) {
                    subPhase = 2;
                    sprite.setCurrent(1);
                    sprite.getCurrent().setLooping(false);
                }
                break;

            case 2: //停止移动，动画结束后返回原位
                if (sprite.getCurrent().isFinished()) {
                    x = savedX;
                    subPhase = 0;
                    setPhase((byte) 1);
                }
                break;
        }
    }

    /**
     * 更新Boss
     */
    public void update() {
        // Animation 4 is set by faceTarget. While it plays, phase logic and the dropper are
        // frozen, and phase 1 begins when it finishes.
        if (sprite.current == 4) { //被击中动画结束后变换模式
            if (sprite.getCurrent().isFinished())
                setPhase((byte) 1);
            super.update();
            return;
        }
        // In phase 2, a successful tryAttach ends the frame before super.update and the dropper
        // run.
        if (phase == 2 && tryAttach()) //近战模式下检测碰撞
            return;
        super.update();
        updatePhase();
        if (dropper != null) //更新发射器
            dropper.update();
    }

    /**
     * 检测是否可以攻击
     *
     * @return true false
     */
    public boolean tryAttach() {
        // Returns true at the first component that reports isKindEighteen, does not ignore this
        // boss and passes canMoveTo, after calling its onHitActor.
        Vector actors = SceneManager.menu.components;
        for (int i = 0; i < actors.size(); i++) { //相互碰撞
            Sprite s1 = (Sprite) actors.elementAt(i);
            if (s1.ignores(this))
                continue;
            if (s1.isKindEighteen() && canMoveTo(s1)) {
                s1.onHitActor(this);
                return true;
            }
        }
        return false;
    }

    /**
     * 绘制发射器
     */
    public void render(Graphics g) {
        super.render(g);
        if (dropper != null)
            dropper.paint(g);
    }

    /**
     * 被击中状态
     */
    public void faceTarget(int i) {
        // Only the lunge phase reacts. Restoring savedX and zeroing both counters cancels the
        // lunge, and the next wait lasts the full 70 frames.
        if (phase == 2) { //不同状态切换
            sprite.setCurrent(4);
            sprite.getCurrent().setLooping(false);

            x = savedX;
            subPhase = 0;
            phaseTimer = 0;
        }
    }

    /**
     * 是否有实体
     *
     * @return true false
     */
    public boolean isSolid() {
        return false;
    }

    /**
     * 设置发射器
     */
    static Dropper setDropper(Boss boss, Dropper dropper) {
        // Returns its argument. Dropper passes null here once the bar is full.
        boss.dropper = dropper;
        return dropper;
    }

    /**
     * 设置状态
     */
    static void setPhaseOf(Boss boss, byte p) {
        boss.setPhase(p);
    }

}
