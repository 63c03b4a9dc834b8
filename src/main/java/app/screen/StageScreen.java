/*
 * Runs six FadeBanner stages in order and moves on when the current one sets its finished flag.
 * After the last stage finishes, it keeps updating that stage for 80 more updates before passing
 * (16, 0) to Input.changeState; key 65536 makes that call at once from any stage. render() paints
 * the current banner, adds GlitchEffect and MatrixRain overlays on some stages, and prints caption
 * 21 + stageIndex from TextDialog table 6.
 */
package app.screen;

import app.effect.GlitchEffect;
import app.effect.MatrixRain;
import app.game.stage.BaseScene;
import game.ui.widget.Widget;
import com.game.core.Input;
import javax.microedition.lcdui.Graphics;

public class StageScreen extends Widget {
    private FadeBanner[] stages;
    GlitchEffect glitch = new GlitchEffect();
    MatrixRain rain = new MatrixRain();
    private int stageIndex;
    private boolean finished = false;
    int tick = 0;
    private boolean hintShown = false;

    public StageScreen() {
        this.stages = new FadeBanner[6];
        for (int i = 0; i < this.stages.length; i++) {
            this.stages[i] = new FadeBanner(this, i);
        }
        this.glitch.setup(BaseScene.screenWidth, BaseScene.screenHeight);
        this.rain.setup(BaseScene.screenWidth, BaseScene.screenHeight);
    }

    public void update() {
        if (!this.finished) {
            this.stages[this.stageIndex].update();
            if (this.stages[this.stageIndex].finished) {
                if (this.stageIndex == this.stages.length - 1) {
                    this.finished = true;
                } else {
                    this.stageIndex++;
                }
            }
        } else {
            // tick counts only after every stage is done, so the 80-update tail is measured from
            // the moment the last stage finishes.
            tick++;
            this.stages[this.stageIndex].update();
            if (tick >=80) {
                Input.changeState((byte) 16, (byte) 0);
            }

        }
        if (Input.isPressed(65536)) {
            Input.changeState((byte) 16, (byte) 0);
        }
    }

    public void render(Graphics g) {
        super.render(g);
        this.stages[this.stageIndex].paint(g);
        int textY = 146;
        // && binds tighter than ||, so the glitch shows on stage 3 only while hintShown is set,
        // and always on stage 4, where rain is drawn over it.
        if (this.stageIndex == 3 && hintShown || this.stageIndex == 4) {
            glitch.render(g, 0, 0);
        }
        if (this.stageIndex == 4) {
            rain.render(g, 0, 0);
        }
        if (this.stageIndex == 5) {
            // The last caption waits until its banner is no longer fading in and its alpha exceeds
            // 85. It also sits 40 px higher than the others (y 131 against 171).
            if (!this.stages[this.stageIndex].fadingIn && this.stages[this.stageIndex].alpha > 85) {
                drawWrappedText(new StringBuffer().append(" ").append(com.landerex.TextDialog.readString(6, 21 + this.stageIndex)).toString(), 20, textY - 15, 200, 100, 0, g, 16777215);
            }
        } else {
            drawWrappedText(new StringBuffer().append(" ").append(com.landerex.TextDialog.readString(6, 21 + this.stageIndex)).toString(), 20, textY + 25, 200, 100, 0, g, 16777215);
        }

        // Width 24 and height 16 give 2 characters on one line, so only the string's first two
        // characters show in the bottom-right corner.
        drawWrappedText(com.landerex.TextDialog.readString(8, 3), Input.screenWidth - 24, Input.screenHeight - 16, 24, 16, 0, g, 16777215);
    }

    // Draws one page of text broken into fixed-width lines; returns false if the page lies past the end of the text.
    public static boolean drawWrappedText(String text, int x, int y, int width, int height, int page, Graphics g, int color) {
        int charWidth = 12;
        int lineHeight = 14;
        // Same paging as CutsceneScreen.drawWrappedText: height 100 gives 7 lines and width 200
        // gives 16 characters per line.
        int lineCount = height / lineHeight;
        int charsPerLine = width / charWidth;
        String[] lines = new String[lineCount];
        if ((page + 1) * charsPerLine * lineCount - text.length() > charsPerLine * lineCount) {
            return false;
        }
        for (int i = 0; i < lineCount; i++) {
            if (i * charsPerLine + charsPerLine + (page * lineCount) * charsPerLine >= text.length()) {
                lines[i] = text.substring(i * charsPerLine + (page * lineCount) * charsPerLine, text.length());
                com.landerex.TextDialog.drawStringColored(color, g, lines[i], x, y + i * lineHeight, 0);
                return true;
            }
            lines[i] = text.substring(i * charsPerLine + (page * lineCount) * charsPerLine, i * charsPerLine + charsPerLine + (page * lineCount) * charsPerLine);
            com.landerex.TextDialog.drawStringColored(color, g, lines[i], x, y + i * lineHeight, 0);
        }
        return true;
    }

    static boolean isFinished(StageScreen screen) {
        return screen.finished;
    }

    static int getStageIndex(StageScreen screen) {
        return screen.stageIndex;
    }

    /**
     * Returns the value it stores; setting it lets stage 3 show the glitch overlay.
     */
    static boolean setHintShown(StageScreen screen, boolean shown) {
        screen.hintShown = shown;
        return shown;
    }
}
