/*
 * Plays a timed, scripted scene as a widget. update() steps a state counter from 0 through 9 and
 * then a final default state. Each state advances a fixed set of MovingSprite objects and a tick
 * counter until a tick threshold is passed, and in some states until a sprite also reports
 * arrival. render() reads the same state and stateTimer to paint the matching sprites and to
 * reveal lines of TextDialog table 6 one at a time, so both methods must agree on the state
 * numbers. The constructor fixes every sprite's start point, target and mode before the first
 * update, and the last state passes control on through Input.changeState.
 */
package app.screen;

import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.landerex.TextDialog;
import javax.microedition.lcdui.Graphics;

public class CutsceneScreen extends Widget {
    /**
     * Current script step: 0 to 9 select explicit cases in update and render, and any higher
     * value, which is where state 10 lands, falls to the default case.
     */
    private int state = 0;
    /**
     * Counts update calls since the last state change. Every transition resets it to 0, and render
     * compares it against thresholds to stagger text, so it must be reset whenever state changes.
     */
    private int stateTimer = 0;
    /**
     * Mode values given to sprites in the constructor and exposed through the package-level
     * getters at the end of the class. They are static but not final, so changing one changes it
     * for every instance.
     */
    private static int MODE_INTRO = 0;
    private static int MODE_RUN = 1;
    private static int MODE_WAIT = 2;
    private static int MODE_END = 3;
    /**
     * One sprite per start image 0 to 12; indices 0 to 6 are placed in the constructor and driven
     * by update and render.
     */
    private MovingSprite[] sprites = new MovingSprite[13];
    private AnimatedSprite[] textures = null;

    /**
     * Creates every sprite first, because the placement below reads sprite sizes (sprite 1's y
     * uses sprite 0's height). Only then are start points, targets and modes set.
     */
    public CutsceneScreen() {
        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i] = new MovingSprite(this, GameRes.getStartImage(0 + i));
        }

        // Sprite 0 starts 10 px left of the screen with target x 0, so it has a 10 px horizontal
        // move.
        this.sprites[0].x = -10;
        this.sprites[0].moveMode = MODE_INTRO;
        this.sprites[0].targetX = 0;
        // Sprite 1 starts 10 px right of centre with target centerX. Its y lines its bottom up
        // with sprite 0's bottom: heights 320 and 100 put it at y 220.
        this.sprites[1].x = Input.centerX + 10;
        this.sprites[1].y = this.sprites[0].height - this.sprites[1].height;
        this.sprites[1].moveMode = MODE_RUN;
        this.sprites[1].targetX = Input.centerX;
        // Sprite 2 is right-aligned and starts 10 px below its target y, where its bottom meets
        // the screen bottom; loopMinX repeats the starting x.
        this.sprites[2].y = (Input.screenHeight - this.sprites[2].height) + 10;
        this.sprites[2].x = Input.screenWidth - this.sprites[2].width;
        this.sprites[2].loopMinX = Input.screenWidth - this.sprites[2].width;
        this.sprites[2].moveMode = MODE_WAIT;
        this.sprites[2].targetY = Input.screenHeight - this.sprites[2].height;
        // Sprite 3 starts a third of its width past the right edge and targets x = 120 - width/2.
        // A 60 px wide sprite on a 240 px screen runs from x 260 to x 90, at y centerY/4 - 18.
        this.sprites[3].x = Input.screenWidth + (this.sprites[3].width / 3);
        this.sprites[3].targetX = (-this.sprites[3].width / 2) + 120;
        this.sprites[3].y = (Input.centerY / 4) - 18;
        this.sprites[3].loopMinY = (Input.centerY / 4) - 18;
        this.sprites[3].moveMode = MODE_RUN;
        // Sprites 4 and 5 start 1 px below their resting y, where their bottoms touch the screen
        // bottom.
        this.sprites[4].y = (Input.screenHeight - this.sprites[4].height) + 1;
        this.sprites[4].moveMode = MODE_WAIT;
        this.sprites[4].targetY = Input.screenHeight - this.sprites[4].height;
        this.sprites[5].y = (Input.screenHeight - this.sprites[5].height) + 1;
        this.sprites[5].moveMode = MODE_WAIT;
        this.sprites[5].targetY = Input.screenHeight - this.sprites[5].height;
        // Sprite 6 stays at the top, with y and target both 0.
        this.sprites[6].y = 0;
        this.sprites[6].targetY = 0;
        this.sprites[6].moveMode = MODE_END;
    }

    /**
     * Only the sprites a state lists are advanced, so every other sprite holds still during that
     * state. Each branch returns right after its check, so at most one transition happens per
     * call.
     */
    public void update() {
        super.update();
        switch (this.state) {
            // Waits for more than 40 updates and for sprite 0 to arrive. Sprite 1's alpha is
            // zeroed before state 1 first updates it.
            case 0:
                this.sprites[0].update();
                this.stateTimer++;
                if (this.stateTimer > 40 && MovingSprite.isArrived(this.sprites[0])) {
                    this.stateTimer = 0;
                    this.sprites[1].alpha = 0;
                    this.state = 1;
                    return;
                }
                return;
            // Same 41-update minimum, now gated on sprite 1 arriving.
            case 1:
                this.sprites[1].update();
                this.stateTimer++;
                if (this.stateTimer > 40 && MovingSprite.isArrived(this.sprites[1])) {
                    this.stateTimer = 0;
                    this.state = 2;
                    return;
                }
                return;
            // A fixed 121-update hold with no arrival check; render staggers four text lines
            // across it. On exit, sprite 0's fadingOut and alpha are reset, so its updates in
            // state 3 start again from alpha 0.
            case 2:
                this.sprites[1].update();
                this.textures[0].advanceFrame();
                this.stateTimer++;
                if (this.stateTimer > 120) {
                    this.stateTimer = 0;
                    this.sprites[0].fadingOut = false;
                    this.sprites[0].alpha = 0;
                    this.state = 3;
                    return;
                }
                return;
            // Needs more than 30 updates and sprite 2 at its target. Sprite 1's fade fields are
            // reset the same way before state 4 updates it again.
            case 3:
                this.sprites[0].update();
                this.sprites[2].update();
                this.stateTimer++;
                if (this.stateTimer > 30 && MovingSprite.isArrived(this.sprites[2])) {
                    this.stateTimer = 0;
                    this.sprites[1].fadingOut = false;
                    this.sprites[1].alpha = 0;
                    this.state = 4;
                    return;
                }
                return;
            // looping is set on every pass and nothing clears it later, so sprite 2 keeps looping
            // from here on.
            case 4:
                this.textures[1].advanceFrame();
                this.sprites[1].update();
                this.sprites[2].update();
                this.sprites[2].looping = true;
                this.stateTimer++;
                if (this.stateTimer > 120) {
                    this.stateTimer = 0;
                    this.state = 5;
                    return;
                }
                return;
            // Sprite 3 starts moving only after the 20th update, which gives it a 60-update head
            // start before state 6 takes over. The state lasts 81 updates.
            case 5:
                this.textures[1].advanceFrame();
                this.sprites[2].update();
                this.stateTimer++;
                if (this.stateTimer > 20) {
                    this.sprites[3].update();
                }
                if (this.stateTimer > 80) {
                    this.stateTimer = 0;
                    this.state = 6;
                    return;
                }
                return;
            // Needs over 120 updates and sprite 4's arrival. On leaving, sprite 3 starts looping
            // and sprite 4's fade fields are reset.
            case 6:
                this.sprites[3].update();
                this.sprites[4].update();
                this.stateTimer++;
                if (this.stateTimer > 120 && MovingSprite.isArrived(this.sprites[4])) {
                    this.stateTimer = 0;
                    this.sprites[3].looping = true;
                    this.sprites[4].fadingOut = false;
                    this.sprites[4].alpha = 0;
                    this.state = 7;
                    return;
                }
                return;
            // Sprite 4 keeps updating next to sprite 5, and the exit waits on sprite 5.
            case 7:
                this.sprites[3].update();
                this.sprites[4].update();
                this.sprites[5].update();
                this.stateTimer++;
                if (this.stateTimer > 120 && MovingSprite.isArrived(this.sprites[5])) {
                    this.stateTimer = 0;
                    this.state = 8;
                    return;
                }
                return;
            // After 41 updates, sprite 3's looping is switched off again before the flashing state
            // 9.
            case 8:
                this.sprites[3].update();
                this.sprites[6].update();
                this.stateTimer++;
                if (this.stateTimer > 40) {
                    this.stateTimer = 0;
                    this.sprites[3].looping = false;
                    this.state = 9;
                    return;
                }
                return;
            // Runs 61 updates, then resets sprite 6's fade fields before the final state.
            case 9:
                this.sprites[3].update();
                this.sprites[6].update();
                this.stateTimer++;
                if (this.stateTimer > 60) {
                    this.stateTimer = 0;
                    this.sprites[6].fadingOut = false;
                    this.sprites[6].alpha = 0;
                    this.state = 10;
                    return;
                }
                return;
            // Reached as state 10. After 11 more updates it passes (14, 0) to Input.changeState;
            // state itself stays 10.
            default:
                this.sprites[6].update();
                this.stateTimer++;
                if (this.stateTimer > 10) {
                    this.stateTimer = 0;
                    Input.changeState((byte) 14, (byte) 0);
                    return;
                }
                return;
        }
    }

    /**
     * Mirrors update's states. Within a case, later paint calls draw over earlier ones, so call
     * order sets the layering.
     */
    public void render(Graphics g) {
        super.render(g);
        switch (this.state) {
            case 0:
                this.sprites[0].paint(g);
                return;
            case 1:
                this.sprites[0].paint(g);
                this.sprites[1].paint(g);
                return;
            // Each text call uses height 16, which fits one 14 px line, and width 200, which fits
            // 16 characters, so a longer string is cut at 16. The lines step down 16 px and appear
            // once stateTimer passes 15, 35, 55 and 75.
            case 2:
                this.sprites[0].paint(g);
                this.sprites[1].paint(g);
                this.textures[0].paint(g);
                if (this.stateTimer > 15) {
                    drawWrappedText(TextDialog.readString(6, 0), 20, 175, 200, 16, 0, g, 16777215);
                }
                if (this.stateTimer > 35) {
                    drawWrappedText(TextDialog.readString(6, 1), 20, 191, 200, 16, 0, g, 16777215);
                }
                if (this.stateTimer > 55) {
                    drawWrappedText(TextDialog.readString(6, 2), 20, 207, 200, 16, 0, g, 16777215);
                }
                if (this.stateTimer > 75) {
                    drawWrappedText(TextDialog.readString(6, 3), 20, 223, 200, 16, 0, g, 16777215);
                    return;
                }
                return;
            case 3:
                this.sprites[0].paint(g);
                this.sprites[1].paint(g);
                this.sprites[2].paint(g);
                return;
            // Height 105 gives 7 lines of 16 characters per call, so each string can wrap up to
            // 112 characters. Lines start at y 50, 66 and 98.
            case 4:
                this.textures[1].paint(g);
                this.sprites[1].paint(g);
                this.sprites[2].paint(g);
                if (this.stateTimer > 2) {
                    drawWrappedText(TextDialog.readString(6, 4), 20, 50, 200, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 20) {
                    drawWrappedText(TextDialog.readString(6, 5), 20, 66, 200, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 40) {
                    drawWrappedText(TextDialog.readString(6, 6), 20, 98, 200, 105, 0, g, 16777215);
                    return;
                }
                return;
            // Sprite 3 is painted after the text so it passes over it.
            case 5:
                this.textures[1].paint(g);
                this.sprites[2].paint(g);
                if (this.stateTimer > 2) {
                    drawWrappedText(TextDialog.readString(6, 7), 20, 50, 200, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 25) {
                    drawWrappedText(TextDialog.readString(6, 8), 20, 66, 200, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 40) {
                    drawWrappedText(TextDialog.readString(6, 9), 20, 98, 200, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 55) {
                    drawWrappedText(TextDialog.readString(6, 10), 20, 114, 200, 105, 0, g, 16777215);
                }
                this.sprites[3].paint(g);
                return;
            // Width 250 allows 20 characters per line, and the third string's width of 300 allows
            // 25.
            case 6:
                this.sprites[3].paint(g);
                this.sprites[4].paint(g);
                if (this.stateTimer > 2) {
                    drawWrappedText(TextDialog.readString(6, 11), 20, 96, 250, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 14) {
                    drawWrappedText(TextDialog.readString(6, 12), 20, 112, 250, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 26) {
                    drawWrappedText(TextDialog.readString(6, 13), 20, 128, 300, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 38) {
                    drawWrappedText(TextDialog.readString(6, 14), 20, 144, 250, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 50) {
                    drawWrappedText(TextDialog.readString(6, 15), 20, 160, 250, 105, 0, g, 16777215);
                    return;
                }
                return;
            case 7:
                this.sprites[3].paint(g);
                this.sprites[4].paint(g);
                this.sprites[5].paint(g);
                if (this.stateTimer > 2) {
                    drawWrappedText(TextDialog.readString(6, 16), 20, 96, 250, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 14) {
                    drawWrappedText(TextDialog.readString(6, 17), 20, 112, 250, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 26) {
                    drawWrappedText(TextDialog.readString(6, 18), 20, 128, 250, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 38) {
                    drawWrappedText(TextDialog.readString(6, 19), 20, 144, 250, 105, 0, g, 16777215);
                }
                if (this.stateTimer > 50) {
                    drawWrappedText(TextDialog.readString(6, 20), 20, 160, 250, 105, 0, g, 16777215);
                    return;
                }
                return;
            // Sprite 6 is drawn first, so sprite 3 appears on top of it.
            case 8:
                this.sprites[6].paint(g);
                this.sprites[3].paint(g);
                return;
            case 9:
                // Flash effect: white overlay on some frames, nothing extra on others
                this.sprites[6].paint(g);
                // A stateTimer % 8 of 3 to 7 covers sprite 6 with a white rectangle of its size
                // and draws sprite 3 over it, while 0 to 2 leave only sprite 6. Tick 10 (remainder
                // 2) shows no flash; tick 11 (remainder 3) does.
                if (this.stateTimer % 8 > 4) {
                    g.setColor(16777215);
                    g.fillRect(0, 0, this.sprites[6].width, this.sprites[6].height);
                    this.sprites[3].paint(g);
                    return;
                } else if (this.stateTimer % 8 > 2) {
                    g.setColor(16777215);
                    g.fillRect(0, 0, this.sprites[6].width, this.sprites[6].height);
                    this.sprites[3].paint(g);
                    return;
                } else if (this.stateTimer % 8 > 0) {
                    return;
                } else {
                    return;
                }
            // Only sprite 6 remains for the closing updates.
            default:
                this.sprites[6].paint(g);
                return;
        }
    }

    // Draws one page of text broken into fixed-width lines; returns false if the page lies past the end of the text.
    public static boolean drawWrappedText(String text, int x, int y, int width, int height, int pageIndex, Graphics graphics, int color) {
        // Character and line size are fixed at 12 by 14 px, so the box size only sets the counts:
        // width 200 and height 105 give 16 characters by 7 lines, a page of 112.
        int charWidth = 12;
        int charHeight = 14;
        // Integer division: a height under 14 gives 0 lines, so nothing is drawn, yet true is
        // still returned.
        int linesPerPage = height / charHeight;
        int charsPerLine = width / charWidth;
        String[] lines = new String[linesPerPage];
        // Simplifies to pageIndex * charsPerLine * linesPerPage > text.length(), meaning the page
        // would start past the end. Page 0 never fails, and a page starting exactly at the end
        // passes and draws an empty string.
        if (((pageIndex + 1) * charsPerLine) * linesPerPage - text.length() > charsPerLine * linesPerPage) {
            return false;
        }
        for (int i = 0; i < linesPerPage; i++) {
            // Line i starts at the page start plus i*charsPerLine. Once a line reaches the end of
            // the text, it draws the remainder and stops: a 20-character text at 16 per line draws
            // 16, then 4, and returns.
            if (((i * charsPerLine) + charsPerLine) + ((pageIndex * linesPerPage) * charsPerLine) >= text.length()) {
                lines[i] = text.substring((i * charsPerLine) + ((pageIndex * linesPerPage) * charsPerLine), text.length());
                TextDialog.drawStringColored(color, graphics, lines[i], x, (i * charHeight) + y, 0);
                return true;
            }
            lines[i] = text.substring((i * charsPerLine) + ((pageIndex * linesPerPage) * charsPerLine), (i * charsPerLine) + charsPerLine + ((pageIndex * linesPerPage) * charsPerLine));
            TextDialog.drawStringColored(color, graphics, lines[i], x, (i * charHeight) + y, 0);
        }
        return true;
    }

    /**
     * Same paging as drawWrappedText but with 16 px lines, drawn through TextDialog.drawOutlined
     * with both color and bgColor. Height 105 therefore gives 6 lines instead of 7.
     */
    public static boolean drawWrappedTextColor(String text, int x, int y, int width, int height, int pageIndex, Graphics graphics, int color, int bgColor) {
        int charWidth = 12;
        int charHeight = 16;
        int linesPerPage = height / charHeight;
        int charsPerLine = width / charWidth;
        String[] lines = new String[linesPerPage];
        if (((pageIndex + 1) * charsPerLine) * linesPerPage - text.length() > charsPerLine * linesPerPage) {
            return false;
        }
        for (int i = 0; i < linesPerPage; i++) {
            if (((i * charsPerLine) + charsPerLine) + ((pageIndex * linesPerPage) * charsPerLine) >= text.length()) {
                lines[i] = text.substring((i * charsPerLine) + ((pageIndex * linesPerPage) * charsPerLine), text.length());
                TextDialog.drawOutlined(color, bgColor, graphics, lines[i], x, (i * charHeight) + y, 0);
                return true;
            }
            lines[i] = text.substring((i * charsPerLine) + ((pageIndex * linesPerPage) * charsPerLine), (i * charsPerLine) + charsPerLine + ((pageIndex * linesPerPage) * charsPerLine));
            TextDialog.drawOutlined(color, bgColor, graphics, lines[i], x, (i * charHeight) + y, 0);
        }
        return true;
    }

    /**
     * Package-level read access to the static mode values.
     */
    static int getModeIntro() {
        return MODE_INTRO;
    }

    static int getModeRun() {
        return MODE_RUN;
    }

    static int getModeWait() {
        return MODE_WAIT;
    }

    static int getModeEnd() {
        return MODE_END;
    }
}
