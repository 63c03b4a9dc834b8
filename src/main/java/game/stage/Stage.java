/*
 * Runs a boss made of a column of Walker2 pieces: a leader, seven followers and a tail. The column
 * marches across the view along one of two lanes, pauses once on entering, speeds up, and on
 * leaving re-forms at a random side and lane. Every piece is laid out relative to the leader by
 * its index and the movement mode. Moving shifts all pieces by the same speed, so the layout holds
 * between re-forms. Removing a piece recomputes the total width and lays the rest out again from
 * the leader. After markFinished, update only waits for the leader's y to pass below the view,
 * then clears the scene's sprites and shows the stage-clear dialog.
 */
package game.stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.res.GameRes;
import app.game.stage.BaseScene;
import com.game.core.Input;
import com.bravotix.SceneManager;

/**
 * 敌人列表
 */
public class Stage extends LifeBar {
    /**
     * Built with the leader at index 0 and the tail last; the layouts place each piece by its
     * index.
     */
    private Vector items = new Vector(); //敌人列表
    private int mode = 1; //移动模式，1为从右至左，2为从左至右
    /**
     * Ten pixels less than a follower's width, so neighbouring pieces overlap.
     */
    private int spacing; //敌人间隔
    private int totalWidth; //敌人总宽度
    private Walker2 leader; //领队蟹
    private byte speed = 2; //移动速度
    private int upperLane = 235; //上方通路
    private int lowerLane = 343; //下方通路
    /**
     * Static, so one flag is shared by every Stage; the constructor resets it.
     */
    public static boolean finished = false; //阶段完成结束
    /**
     * True once the entry pause of the current pass has started; cleared when the column re-forms.
     */
    private boolean waiting = false; //等待标志
    private int pauseLength; //暂停长度
    private boolean pausing = false; //暂停游戏
    /**
     * Cleared only when the column re-forms, so each pass gets one full pause.
     */
    private int pauseCounter; //暂停计时器

    /**
     * 构造函数
     */
    public Stage() {
        initView();
        buildItems();
        finished = false;
        setMaxLives(5);
    }

    /**
     * 初始化动画
     */
    private void initView() {
        attachSprite(GameRes.getBeastBossAnim());
        sprite.setCurrent(0);
        sprite.getCurrent().setLooping(true);
    }

    /**
     * 创建敌人列表
     */
    private void buildItems() {
        leader = new Walker2(this, 0);
        items.addElement(leader);

        Walker2 follower = new Walker2(this, 1);
        items.addElement(follower);
        items.addElement(new Walker2(this, 1));
        items.addElement(new Walker2(this, 1));
        items.addElement(new Walker2(this, 1));
        items.addElement(new Walker2(this, 1));
        items.addElement(new Walker2(this, 1));
        items.addElement(new Walker2(this, 1));

        Walker2 tail = new Walker2(this, 2);
        items.addElement(tail);

        // Measured on a follower before any layout runs.
        spacing = follower.getWidth() - 10;
        computeTotalWidth();

        // Only the leader and followers are added to the list; the tail (kind 2) is not.
        for (int i = 0; i < items.size(); i++) {
            Walker2 item = (Walker2) items.elementAt(i);
            if (Walker2.getKind(item) == 1 || Walker2.getKind(item) == 0)
                item.addToList();
        }

    }

    /**
     * 计算总宽度
     * 循环列表获取宽度并加到总宽度上
     */
    private void computeTotalWidth() {
        totalWidth = 0;
        for (int i = 0; i < items.size(); i++)
            totalWidth += ((Walker2) items.elementAt(i)).getWidth();
    }

    /**
     * 重新构造位置
     *
     * @param x 坐标x
     * @param y 坐标y
     */
    public void setPosition(int x, int y) {
        layoutByMode(x, y);
    }

    /**
     * 按模式重新构造位置
     *
     * @param x 坐标x
     * @param y 坐标y
     */
    private void layoutByMode(int x, int y) {
        switch (mode) {
            case 1:
                layoutForward(x, y);
                break;
            case 2:
                layoutBackward(x, y);
                break;
        }
    }

    /**
     * 从右往左构造敌人列表位置
     *
     * @param x 坐标x
     * @param y 坐标y
     */
    private void layoutForward(int x, int y) {
        int x2 = 0;
        int y2 = 0;
        for (int i = 0; i < items.size(); i++) {
            Walker2 item = (Walker2) items.elementAt(i);
            switch (Walker2.getKind(item)) {
                case 0://领队，无位置变化
                    x2 = x;
                    y2 = y;
                    break;
                case 1://非领队
                    // Pieces trail to the right of the leader. With spacing 30, index 1 sits at x
                    // + 80 and index 2 at x + 110, and the tail at index 8 sits at x + 290.
                    // Followers sit 21 px below y and the tail 5 px below.
                    x2 = x + 65 + spacing / 2 + spacing * (i - 1);
                    y2 = y + 21;
                    break;
                case 2://队尾
                    x2 = x + 65 + spacing / 2 + spacing * (i - 1);
                    y2 = y + 5;
                    break;
            }
            item.setPosition(x2, y2);
        }
    }

    /**
     * 从左向右构造敌人列表位置
     *
     * @param x 坐标x
     * @param y 坐标y
     */
    private void layoutBackward(int x, int y) {
        int x2 = 0;
        int y2 = 0;
        for (int i = 0; i < items.size(); i++) {
            Walker2 item = (Walker2) items.elementAt(i);
            switch (Walker2.getKind(item)) {
                case 0:
                    x2 = x;
                    y2 = y;
                    break;
                case 1:
                    // Mirror of layoutForward to the left: with spacing 30, index 1 sits at x - 30
                    // and the tail at index 8 at x - 50 - 210 - 30 = x - 290.
                    x2 = x - 15 - spacing * (i - 1) - spacing / 2;
                    y2 = y + 21;
                    break;
                case 2:
                    x2 = x - 50 - spacing * (i - 1) - spacing;
                    y2 = y + 5;
                    break;
            }
            item.setPosition(x2, y2);
        }

    }

    /**
     * 绘制
     */
    public void render(Graphics g) {
        // Starts at 1 and draws the leader last so it is painted over the others, and the life bar
        // goes on top of all.
        for (int i = 1; i < items.size(); i++)
            ((Walker2) items.elementAt(i)).render(g);
        leader.render(g);
        drawLifeBar(g);
    }

    /**
     * 滴答
     */
    public void update() {
        super.update();
        for (int i = 0; i < items.size(); i++)
            ((Walker2) items.elementAt(i)).update();

        // After markFinished only this exit check runs; movement and pauses stop.
        if (state == 9) {
            if (leader.y > SceneManager.menu.stage.getCameraY() + BaseScene.screenHeight + leader.getHeight()) {
                SceneManager.menu.sprites.removeAllElements();
                SceneManager.menu.player.showStageClearDialog();
            }
            return;
        }

        if (pausing) {
            tickPause();
            return;
        }
        moveItems();
    }

    /**
     * 标记完成
     */
    private void markFinished() {
        // Sets state 9 directly on the stage and on each piece; the static finished flag is not
        // changed here.
        state = 9;
        for (int i = 0; i < items.size(); i++) {
            Walker2 item = (Walker2) items.elementAt(i);
            item.state = 9;
        }
    }

    /**
     * 是否有交互
     */
    public boolean canInteract() {
        return false;
    }

    /**
     * 改变敌人状态
     * 默认从右至左移动
     * 离开屏幕后，按随机结果从某一边重新出现，并改变一些状态
     */
    private void moveItems() {
        switch (mode) {
            case 1:
                // The column moves at 2 until the leader is 70 px inside the right edge, which
                // starts a pause of length 25. After the pause the speed goes 2, 4, 6, then stays
                // at 8.
                if (!waiting && leader.x < SceneManager.menu.stage.getCameraX() + BaseScene.screenWidth - 70) {
                    startPause(25);
                    waiting = true;
                    return;
                }
                if (waiting && speed < 8)
                    speed += 2;
                for (int i = 0; i < items.size(); i++)
                    ((Walker2) items.elementAt(i)).x -= speed;

                // Re-forms only after the whole column has left the left edge: the leader must be
                // beyond it by totalWidth plus 100 px.
                if (leader.x < SceneManager.menu.stage.getCameraX() - totalWidth - 100) {
                    switchSide();

                    waiting = false;
                    pauseCounter = 0;
                }
                break;
            case 2:
                // Moving right, the pause starts once the leader is within 10 px left of the view.
                // The column re-forms once the leader is past the right edge by totalWidth plus 20
                // px.
                if (!waiting && leader.x > SceneManager.menu.stage.getCameraX() - 10) {
                    startPause(25);
                    waiting = true;
                    return;
                }
                if (waiting && speed < 8)
                    speed += 2;
                for (int i = 0; i < items.size(); i++)
                    ((Walker2) items.elementAt(i)).x += speed;

                if (leader.x > SceneManager.menu.stage.getCameraX() + BaseScene.screenWidth + totalWidth + 20) {
                    switchSide();
                    waiting = false;
                    pauseCounter = 0;
                }
                break;
        }
    }

    /**
     * 通知模式修改后
     */
    private void notifyModeChanged() {
        // Each piece gets the new mode through setStance.
        for (int i = 0; i < items.size(); i++)
            ((Walker2) items.elementAt(i)).setStance(mode);
    }

    /**
     * 转换位置
     * 即以哪边往哪边移动
     */
    private void switchSide() {
        int modeOld = mode;
        // Four starts are possible: a left or right entry on the upper (235) or lower (343) lane,
        // 50 px beyond the view edge. Stances are updated only when the direction changes.
        switch (Input.random(4)) {
            case 0: //以左到右移动
                mode = 2;
                layoutByMode(SceneManager.menu.stage.getCameraX() - 50, upperLane);
                break;
            case 1://以右到左移动
                mode = 1;
                layoutByMode(SceneManager.menu.stage.getCameraX() + BaseScene.screenWidth + 50, upperLane);
                break;
            case 2: //以左到右移动，同上
                mode = 2;
                layoutByMode(SceneManager.menu.stage.getCameraX() - 50, lowerLane);
                break;
            case 3: //以右到左移动，同上
                mode = 1;
                layoutByMode(SceneManager.menu.stage.getCameraX() + BaseScene.screenWidth + 50, lowerLane);
                break;
        }
        if (mode != modeOld)
            notifyModeChanged();
        // Each pass moves at 2 until its entry pause.
        speed = 2;
    }

    /**
     * 移除敌人
     *
     * @param item 敌人
     */
    public void onItemRemoved(Walker2 item) {
        // Later pieces move down one index, so laying out again from the leader's current spot
        // closes the gap by one spacing.
        items.removeElement(item);
        computeTotalWidth();
        layoutByMode(leader.x, leader.y);
    }

    /**
     * 开始暂停
     */
    private void startPause(int len) {
        pausing = true;
        pauseLength = len;
    }

    /**
     * 转到暂停阶段
     */
    private void tickPause() {
        // pauseCounter climbs to 26 before the exit frame, so a length of 25 holds the column for
        // 27 frames. Speed 0 makes the ramp restart at 2.
        if (pauseCounter > pauseLength) {
            pausing = false;
            speed = 0;
        } else
            pauseCounter++;

    }

    /**
     * 获取领队
     */
    static Walker2 getLeader(Stage stage) {
        return stage.leader;
    }

    /**
     * 获取敌人列表
     */
    static Vector getItems(Stage stage) {
        return stage.items;
    }

    /**
     * 标记完成
     */
    static void markFinishedOf(Stage stage) {
        stage.markFinished();
    }

}
