/*
 * Runs a loading screen that does one loading step per update call and draws a progress bar with a
 * mount animation riding its filled end. The static stage chooses the job. Job 0 builds a
 * StageScreen, then its map, then six resource chunks over eight steps. Jobs 1, 2 and 3 load a
 * stage bundle and then open BonusScene, LevelScene or PlayScene2. Row and column come from
 * StageMap.stage and select both the map and the mount animation. When a job ends, the new screen
 * is placed in SceneManager.menu and Input state 9 is requested.
 */
package app.screen;

import app.res.GameRes;
import game.ui.widget.Widget;
import app.sprite.GameMap;
import app.game.stage.BaseScene;
import app.game.stage.BonusScene;
import app.game.stage.LevelScene;
import app.game.stage.PlayScene2;
import app.game.stage.StageScreen;
import com.game.core.Input;
import com.game.frames.ImageBank;
import com.landerex.StateGroup;
import com.landerex.TextDialog;
import com.bravotix.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends Widget {
    /**
     * Selects the loading job and must be set before construction, because the constructor reads
     * it to size totalSteps and update reads it on every call.
     */
    public static byte stage;
    public int step = 0;
    /**
     * Stays 5 when stage is outside 0 to 3; it is also the divisor for the progress bar width.
     */
    public int totalSteps = 5;
    private StateGroup mountAnim;
    private String tipText;
    private int row;
    private int col;

    public LoadingScreen() {
        // Jobs 1 to 3 finish in two steps, loading and then building the scene. Job 0 needs two
        // setup steps plus six resource chunks.
        switch(LoadingScreen.stage) {
            case 0: {
                this.totalSteps = 8;
                break;
            }
            case 1: {
                this.totalSteps = 2;
                break;
            }
            case 2: {
                this.totalSteps = 2;
                break;
            }
            case 3: {
                this.totalSteps = 2;
                break;
            }
        }
        // StageMap.stage is a flat index over rows of seven, so 10 gives row 1, column 3.
        this.row = StageMap.stage / 7;
        this.col = StageMap.stage % 7;
        this.loadLevel();
        this.tipText = TextDialog.readString(4, Input.random(10));
    }

    private void loadLevel() {
        GameRes.playUi = ImageBank.load("ui_play", -1);
        // column 6 reuses the mount animations of column 5
        int displayCol = this.col;
        if (this.col == 6) {
            displayCol = 5;
        }
        GameRes.loadMountAnims(this.row, displayCol);
        // Picks from the animations loaded just above, so it must run after loadMountAnims.
        this.createMountAnim();
    }

    private void createMountAnim() {
        // Rows 0 to 3 each pick one animation, with row 1 split at column 3; frame 1 is then made
        // current.
        if (this.row == 0) {
            this.mountAnim = GameRes.getZuoqiAAnim();
        } else if (this.row == 1 && this.col <= 2) {
            this.mountAnim = GameRes.getZuoqiBAnim();
        } else if (this.row == 1 && this.col >= 3) {
            this.mountAnim = GameRes.getZuoqiCAnim();
        } else if (this.row == 2) {
            this.mountAnim = GameRes.getZuoqiDAnim();
        } else if (this.row == 3) {
            this.mountAnim = GameRes.getMini03Anim();
        }
        this.mountAnim.setCurrent(1);
    }

    public void update() {
        switch(LoadingScreen.stage) {
            case 0: {
                this.stepBuild();
                // Only job 0 animates the mount.
                if (this.mountAnim == null) break;
                this.mountAnim.update();
                break;
            }
            case 1: {
                this.stepBonusScene();
                break;
            }
            case 2: {
                this.stepLevelScene();
                break;
            }
            case 3: {
                this.stepPlayScene2();
            }
        }
    }

    private void stepBuild() {
        switch (this.step) {
            case 0: {
                // Step 1 writes into this screen's stage field, so step 0 must run first.
                SceneManager.menu = new StageScreen(this.row, this.col);
                break;
            }
            case 1: {
                SceneManager.menu.stage = GameMap.createMap(this.row, this.col);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                // step - 2 maps steps 2 to 7 onto chunk indexes 0 to 5.
                GameRes.loadForScene(this.row, this.col, this.step - 2);
            }
        }
        ++this.step;
        // With totalSteps 8 this fires on the call that ran step 7, once step has been advanced to
        // 8.
        if (this.step >= this.totalSteps) {
            ((StageScreen)SceneManager.menu).enter();
            Input.changeState((byte)9, (byte)0);
        }
    }

    private void stepBonusScene() {
        switch (this.step) {
            case 0: {
                GameRes.loadStage(0);
                break;
            }
            case 1: {
                // The scene is built one call after its stage bundle is loaded, and the state
                // change then leaves this screen.
                SceneManager.menu = new BonusScene();
                Input.changeState((byte)9, (byte)0);
            }
        }
        ++this.step;
    }

    private void stepLevelScene() {
        switch (this.step) {
            case 0: {
                GameRes.loadStage(1);
                break;
            }
            case 1: {
                SceneManager.menu = new LevelScene();
                Input.changeState((byte)9, (byte)0);
            }
        }
        ++this.step;
    }

    private void stepPlayScene2() {
        switch (this.step) {
            case 0: {
                GameRes.loadStage(2);
                break;
            }
            case 1: {
                SceneManager.menu = new PlayScene2();
                Input.changeState((byte)9, (byte)0);
            }
        }
        ++this.step;
    }

    @Override
    public void render(Graphics g) {
        super.render(g);
        Image bgImg = GameRes.getPlayImage(48);
        Image barImg = GameRes.getPlayImage(47);
        // (screenWidth - width) >> 1 centres the frame horizontally; anchor 20 is TOP|LEFT.
        int x = BaseScene.screenWidth - bgImg.getWidth() >> 1;
        int y = 200;
        g.drawImage(bgImg, x, y, 20);
        // Only step/totalSteps of the bar's width is drawn: a 200-pixel bar at step 3 of 8 shows
        // 75 pixels.
        g.drawRegion(barImg, 0, 0, barImg.getWidth() * this.step / this.totalSteps, barImg.getHeight(), 0, x, y, 20);
        if (this.mountAnim != null) {
            // Places the mount at the right end of the filled part, 2 pixels above the bar's top.
            this.mountAnim.getCurrent().setPosition(x + barImg.getWidth() * this.step / this.totalSteps, y - 2);
            this.mountAnim.getCurrent().setAlignment(33);
            this.mountAnim.getCurrent().paint(g);
        }
        TextDialog.drawOutlined(0xFFFFFF, 0x63A39, g, this.tipText, BaseScene.screenWidth / 2, y + 45, 33);
    }
}
