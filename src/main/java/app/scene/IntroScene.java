/*
 * A widget that shows a level guide. It draws a looping backdrop animation first, and once that
 * animation's current state reports finished, it draws a guide image picked by index, plus up to
 * three overlay animations. Each update only reads input. Each render both draws and advances the
 * animations through drawGuide. Once the backdrop has finished and no overlay flag is set, either
 * of two keys hides the widget. While the warning flag is set, a different key opens a MenuScreen
 * and then hides the widget. The reported width and height are those of the guide image.
 */
package app.scene;

import app.res.GameRes;
import app.screen.MenuScreen;
import game.ui.widget.Widget;
import app.game.stage.BaseScene;
import com.game.core.Input;
import com.landerex.StateGroup;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 入场特效界面（消息）.
 */
public class IntroScene extends Widget {
    // ===========================================================
    // Fields
    // ===========================================================

    // 提示图片
    private Image image;
    private int phase = 0;
    // 动画
    private StateGroup backdrop = null;
    private StateGroup overlay = null;
    /**
     * When set, each of these three flags makes drawGuide draw and advance the overlay. While any
     * of them is set, handleInput ignores the two plain dismiss keys.
     */
    private boolean showPanel = false;
    private boolean showBanner = false;
    private boolean showWarning = false;

    // ===========================================================
    // Constructors
    // ===========================================================

	public IntroScene(int vLevelIndex) {
		// 加载动画
		backdrop = GameRes.getGuideHandAnim();
        overlay = GameRes.getGuideFingerAnim();
        overlay.getCurrent().setLooping(true);
        // 循环
		backdrop.getCurrent().setLooping(true);
		// The stage scripts pass indexes such as 0, 1, 2, 5, 9, 11 and 14 here. The same value is
		// also handed to setPhase.
		image = GameRes.guideUi.getImage(vLevelIndex);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void update() {
        this.handleInput();
	}

	protected void drawGuide(Graphics vGraphic) {
		// The x value centres the backdrop. For screenWidth 240 and a width of 200, (240 - 200) >>
		// 1 = 20. The y value is minus half the height, so only the lower half lies on screen.
		backdrop.render(vGraphic, (BaseScene.screenWidth - backdrop.getCurrent().getWidth()) >> 1, 0 - backdrop.getCurrent().getHeight()/2);
        // Until the backdrop finishes, only it is drawn and advanced. After that, the image and
        // overlays appear and the backdrop is no longer updated.
        if (backdrop.getCurrent().isFinished()) {
            // The image is centred horizontally and its top edge is fixed at y 98.
            vGraphic.drawImage(image, (BaseScene.screenWidth - image.getWidth()) >> 1, 98, Graphics.LEFT | Graphics.TOP);
            if (this.showPanel) {
            	// The overlay's right edge touches the screen's right edge, and its top sits two
            	// overlay heights above the bottom. For a height of 20 on a 320-high screen, it is
            	// drawn at y 280.
            	overlay.render(vGraphic, BaseScene.screenWidth - this.overlay.getCurrent().getWidth(), BaseScene.screenHeight - this.overlay.getCurrent().getHeight() * 2);
            	overlay.update();
            }
            if (this.showBanner) {
            	overlay.render(vGraphic, BaseScene.screenWidth - this.overlay.getCurrent().getWidth(), BaseScene.screenHeight - this.overlay.getCurrent().getHeight() * 2);
            	overlay.update();
            }
            if (this.showWarning) {
            	// The warning overlay uses the same height but is anchored at the left edge, x 0.
            	overlay.render(vGraphic, 0, BaseScene.screenHeight - this.overlay.getCurrent().getHeight() * 2);
            	overlay.update();
            }
        } else {
            backdrop.update();
        }
	}

	/**
	 * Drawing goes through drawGuide, which also advances the animations, so the animation state
	 * moves forward during render rather than during update.
	 */
	@Override
	public void render(Graphics vGraphic) {
		this.drawGuide(vGraphic);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * @param phase the phase to set
	 */
	public void setPhase(int phase) {
		this.phase = phase;
	}
	
	/**
	 * The warning check runs first and returns, so one key press can only trigger one outcome.
	 */
	@Override
	public void handleInput() {
        if (showWarning && Input.isPressed(32768)) {
        	new MenuScreen().show();
        	this.hide();
            return;
        }
        // Dismissal needs the backdrop finished and all three overlay flags clear. Either of the
        // two keys is enough.
        if (this.backdrop.getCurrent().isFinished() && !showBanner && !showWarning && !showPanel && (Input.isPressed(16384) || Input.isPressed(32))) {
            //点击选择之后进入游戏
        	this.hide();
        }
    }

	/**
	 * 提示图片的宽度.
	 */
	@Override
	public int getWidth() {
		// Both sizes come from the guide image, not from the animations.
		return this.image.getWidth();
	}
	
	public int getHeight() {
		return this.image.getHeight();
	}
}
