/*
 * Moves a hazard for the frog boss that spawns below the view, climbs to a stop, pauses and then
 * shoots upward. It hurts the player on contact and switches to a hit animation when a drop sprite
 * strikes it. Boss owns it, toggles active, reads side and isAboveView to choose its next phase,
 * and resets it through resetOf. A strike adds a hit to the boss and, if the bar is now full, sets
 * the boss to phase 3. When the hit animation then ends, the dropper clears the boss's reference
 * to itself.
 */
package game.stage;

import javax.microedition.lcdui.Graphics;

import app.res.GameRes;
import app.game.stage.BaseScene;
import app.sprite3.Sprite;
import game.wave.DropSprite;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;

/**
 * 精灵类
 */
class Dropper {
    private int posX, posY; //坐标
    /**
     * 0 places the spawn x at a random step across the view; any other value spawns at a fixed x
     * near the camera's left edge.
     */
    public int side; //位置
    public StateGroup sprite; //精灵
    /**
     * Gates only the vertical climb. Animation, player contact and strike checks run regardless.
     */
    public boolean active; //激活状态
    private byte phase; //状态
    /**
     * Counts the pause in phase 1 and only needs to reach 21.
     */
    private byte phaseTicks; //状态时间

    private final Boss owner; //Boss

    /**
     * 构建函数
     * 设置位置
     *
     * @param bo Boss
     */
    public Dropper(Boss bo) {
        owner = bo;
        active = false;
        sprite = createSprite();
        setSide(0);
    }

    /**
     * 设置位置
     * 并复位精灵
     *
     * @param side1 位置
     */
    public void setSide(int side1) {
        side = side1;
        reset();
    }

    /**
     * 创建精灵
     * 创建两阶段精灵
     *
     * @return StateGroup
     */
    private StateGroup createSprite() {
        // Action 0 is the rising form that can hurt and be struck; action 1 plays once after
        // release.
        AnimatedSprite[] actions = new AnimatedSprite[2];
        actions[0] = GameRes.frogBossFrames[5].copy();
        actions[1] = GameRes.frogBossFrames[3].copy();
        return new StateGroup(actions);
    }

    /**
     * 更新精灵
     */
    public void update() {
        sprite.update();
        // When the hit animation ends, a full bar detaches the dropper from the boss and stops
        // here; otherwise the dropper returns to action 0.
        if (sprite.current == 1 && sprite.getCurrent().isFinished()) {
            if (owner.isFull()) {
                Boss.setDropper(owner, null);
                return;
            }
            sprite.setCurrent(0);
        }
        updateSprite();
        // Only the rising form can be struck, so a dropper already playing its hit animation is
        // not struck again.
        if (sprite.current == 0) {
            checkHits(); //检测碰撞
        }
        if (active) { //激活时更新Y坐标运动
            updateRise();
        }
    }

    /**
     * 检测碰撞
     */
    private void checkHits() {
        Sprite actor;
        for (int i = 0; i < SceneManager.menu.components.size(); i++) {
            actor = (Sprite) SceneManager.menu.components.elementAt(i);
            if (!actor.isKindEighteen())
                continue;
            DropSprite drop = (DropSprite) actor;
            if (drop.landed)
                continue;
            // Stops at the first unlanded drop that overlaps, so at most one drop lands per frame.
            if (drop.holder.getCurrent().boxMask(0, sprite.getCurrent()) != 0) { //碰撞
                release(); //切换精灵图片序列
                drop.land();
                return;
            }
        }
    }

    /**
     * 精灵更新
     */
    private void updateSprite() {
        // While the player waits, neither the sprite position nor contact damage is updated.
        if (SceneManager.menu.player.isWaiting())
            return;

        sprite.getCurrent().setPosition(getScreenX(), getScreenY());
        if (SceneManager.menu.player.canReach(sprite.getCurrent())) {
            SceneManager.menu.player.hurtFrom(posX);
        }
    }

    /**
     * 释放
     * 切换到第二阶段精灵
     */
    public void release() {
        // Strikes during the hit animation do nothing, so each release adds exactly one hit.
        if (sprite.current == 1)
            return;
        sprite.setCurrent(1);
        sprite.getCurrent().setLooping(false);
        owner.addHit();
        if (owner.isFull())
            Boss.setPhaseOf(owner, (byte) 3);
    }

    /**
     * 绘图
     *
     * @param g Graphics
     */
    public void paint(Graphics g) {
        AnimatedSprite s = sprite.getCurrent();
        s.setPosition(getScreenX(), getScreenY());
        s.paint(g);
    }

    /**
     * Y坐标运动
     */
    private void updateRise() {
        // Climbs 2 px per frame from 520 until at or above 425, which takes 48 frames and ends at
        // 424. It then waits 21 frames and climbs 16 px per frame until the boss sees isAboveView.
        switch (phase) {
            case 0: //向上移动
                posY -= 2;
                if (posY <= 425)
                    phase = 1; //到达后等待
                break;

            case 1: //等待
                phaseTicks++;
                if (phaseTicks > 20) {
                    phase = 2;
                    phaseTicks = 0;
                }
                break;

            case 2: //快速向上移动
                posY -= 16;
                break;
        }
    }

    public boolean isAboveView() {
        // True once more than 150 px above the top of the view.
        return posY < SceneManager.menu.stage.getCameraY() - 150;
    }

    /**
     * 重置位置
     * 设置左右位置
     */
    private void reset() {
        sprite.setCurrent(0);
        // With a 240-wide screen the step is 40, so for side 0 a random factor of 2 places the
        // dropper 80 px right of where side 1 would.
        int t = side != 0 ?
                SceneManager.menu.stage.getCameraX() + sprite.getCurrent().getWidth() / 2 :
                SceneManager.menu.stage.getCameraX() + sprite.getCurrent().getWidth() / 2 + (BaseScene.screenWidth / 6) * Input.randomInt(0, 3);
        setPosition(t, 520);
        phase = 0;
        phaseTicks = 0;
    }

    private void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    private int getScreenX() {
        return posX - SceneManager.menu.stage.getCameraX();
    }

    private int getScreenY() {
        return posY - SceneManager.menu.stage.getCameraY();
    }

    /**
     * 重置位置
     */
    static void resetOf(Dropper dropper) {
        dropper.reset();
    }

}
