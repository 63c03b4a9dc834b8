/*
 * Builds the play-screen overlay from image sprites placed relative to the screen size, picks
 * frames for three of them from the owner's form and the Config pressed flags, and paints the
 * overlay each frame. paint also draws two two-digit counters: Config.score plus the player's
 * pointBuffer, and Config.stepCount plus the player's hundreds. When Config.scoreBlinking or
 * Config.stepBlinking has been set, paint shows that counter intermittently for 16 calls and then
 * clears the flag itself. Both blink paths advance the shared blinkPhase. When both blink at once,
 * the phase moves twice per paint.
 */
package app.screen;

import app.game.Config;
import app.game.Player2;
import app.res.GameRes;
import com.bravotix.SceneManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ControlPanel
{
    private Player2 owner;
    private int screenWidth;
    private int screenHeight;
    private ImageSprite[] topButtons;
    private ImageSprite buttonA;
    private ImageSprite buttonB;
    public ImageSprite[] bottomButtons;
    private ImageSprite buttonC;
    private ImageSprite buttonD;
    private ImageSprite buttonE;
    private ImageSprite[] counterDigits;
    private ImageSprite[] cornerButtons;
    /**
     * Maps each sprite slot to a play-image index; every slot currently maps to its own index, so
     * createButtons reads images 0 to 18 through it.
     */
    private static int[] imageIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
    /**
     * Counts paint calls while the score counter blinks; the blink ends on the call that pushes it
     * past 15, so it lasts 16 calls.
     */
    private int blinkTimer;
    private int blinkTimer2;
    /**
     * Shared by both counters through drawBlinkingDigits; only the end of the step blink resets it
     * to 0.
     */
    private int blinkPhase;
    
    /**
     * createButtons runs last so that screenWidth and screenHeight are already set when sprites
     * are positioned against the screen edges.
     */
    public ControlPanel(final Player2 owner, final int screenWidth, final int screenHeight) {
        this.topButtons = null;
        this.buttonA = null;
        this.buttonB = null;
        this.bottomButtons = null;
        this.buttonC = null;
        this.buttonD = null;
        this.buttonE = null;
        this.counterDigits = null;
        this.cornerButtons = null;
        this.blinkTimer = 0;
        this.blinkTimer2 = 0;
        this.blinkPhase = 0;
        this.owner = owner;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.createButtons();
    }
    
    /**
     * Later sprites are positioned from earlier sprites' getX and getY, so the creation order
     * matters: top buttons first, then buttonA and buttonB, then the bottom row, and finally the
     * digits and corner overlays that copy those positions.
     */
    private void createButtons() {
        this.topButtons = new ImageSprite[2];
        this.topButtons[0] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[0]), 5, 8, 0);
        // Stacked 18 pixels below the first top sprite; buttonA and buttonB below use the same
        // 18-pixel spacing, starting 8 pixels higher.
        this.topButtons[1] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[0]), this.topButtons[0].getX(), this.topButtons[0].getY() + 18, 0);
        this.buttonA = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[1]), this.topButtons[0].getX(), this.topButtons[0].getY() - 8, 0);
        this.buttonB = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[2]), this.buttonA.getX(), this.buttonA.getY() + 18, 0);
        (this.bottomButtons = new ImageSprite[2])[0] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[4]), 0, this.screenHeight - GameRes.getPlayImage(ControlPanel.imageIds[4]).getHeight(), 0);
        // Anchored to the bottom-right corner using the width and height of the image at slot 4,
        // not of its own slot-5 image.
        this.bottomButtons[1] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[5]), this.screenWidth - GameRes.getPlayImage(ControlPanel.imageIds[4]).getWidth(), this.screenHeight - GameRes.getPlayImage(ControlPanel.imageIds[4]).getHeight(), 0);
        // Three images per button; this same array object is filled for buttonC and then refilled
        // with slots 9 to 11 and handed to buttonD.
        Image[] array = null;
        array = new Image[3];
        for (int i = 0; i < array.length; ++i) {
            array[i] = GameRes.getPlayImage(ControlPanel.imageIds[6 + i]);
        }
        // Horizontally centred on the bottom edge, e.g. screen 240 and image width 40 give x =
        // 100.
        this.buttonC = new ImageSprite(this, array, (this.screenWidth - array[0].getWidth()) / 2, this.screenHeight - array[0].getHeight(), 0);
        for (int j = 0; j < array.length; ++j) {
            array[j] = GameRes.getPlayImage(ControlPanel.imageIds[9 + j]);
        }
        this.buttonD = new ImageSprite(this, array, (this.screenWidth - array[0].getWidth()) / 2, this.screenHeight - array[0].getHeight(), 0);
        // buttonE gets six frames, slots 12 to 17, which matches the frame indices 0 to 4 chosen
        // in updateButtons.
        final Image[] array2 = new Image[6];
        for (int k = 0; k < array2.length; ++k) {
            array2[k] = GameRes.getPlayImage(ControlPanel.imageIds[12 + k]);
        }
        // Placed just right of the centred button, using the three-frame array's width: with
        // screen 240 and width 40, x = (240 + 40) / 2 = 140.
        this.buttonE = new ImageSprite(this, array2, (this.screenWidth + array[0].getWidth()) / 2, this.screenHeight - array[0].getHeight(), 0);
        (this.cornerButtons = new ImageSprite[3])[0] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[17]), this.buttonC.getX(), this.buttonC.getY(), 3);
        // Each corner overlay copies the position of buttonC, buttonD or buttonE in turn.
        this.cornerButtons[1] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[17]), this.buttonD.getX(), this.buttonD.getY(), 3);
        this.cornerButtons[2] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[17]), this.buttonE.getX(), this.buttonE.getY(), 3);
        (this.counterDigits = new ImageSprite[6])[0] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[3]), this.buttonA.getX() + 20, this.buttonA.getY() + 3, 11);
        // Digit positions sit 20, 40 and 50 pixels right of buttonA and 3 pixels lower; the next
        // three repeat this against buttonB for the second counter.
        this.counterDigits[1] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[3]), this.buttonA.getX() + 40, this.buttonA.getY() + 3, 11);
        this.counterDigits[2] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[3]), this.buttonA.getX() + 50, this.buttonA.getY() + 3, 11);
        this.counterDigits[3] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[3]), this.buttonB.getX() + 20, this.buttonB.getY() + 3, 11);
        this.counterDigits[4] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[3]), this.buttonB.getX() + 40, this.buttonB.getY() + 3, 11);
        this.counterDigits[5] = new ImageSprite(this, GameRes.getPlayImage(ControlPanel.imageIds[3]), this.buttonB.getX() + 50, this.buttonB.getY() + 3, 11);
    }
    
    /**
     * Chooses frames from the owner's form and Config's pressed flags. Form 4 forces the last
     * frame on all three buttons. For buttonE, form 1 selects frame 1 and form 2 selects frame 3.
     */
    public void updateButtons() {
        if (this.owner.frozen || !Config.buttonDPressed || this.owner.form == 4) {
            this.buttonD.setFrameIndex(2);
        }
        else {
            this.buttonD.setFrameIndex(0);
        }
        if (!Config.buttonCPressed || this.owner.form == 4) {
            this.buttonC.setFrameIndex(2);
        }
        else if (this.owner.form == 3) {
            this.buttonC.setFrameIndex(1);
        }
        else {
            this.buttonC.setFrameIndex(0);
        }
        // Frame 4 here plays the role that frame 2 plays for the other two buttons.
        if (!Config.buttonEPressed || this.owner.form == 4) {
            this.buttonE.setFrameIndex(4);
        }
        else if (this.owner.form == 1) {
            this.buttonE.setFrameIndex(1);
        }
        else if (this.owner.form == 2) {
            this.buttonE.setFrameIndex(3);
        }
        else {
            this.buttonE.setFrameIndex(0);
        }
    }
    
    /**
     * Draws only some of the created sprites: the top pair, buttonA and buttonB, the left bottom
     * button, buttonC with the first corner overlay, and frame 10 of the first digit in each
     * counter row.
     */
    public void paint(final Graphics graphics) {
        this.topButtons[0].paint(graphics);
        this.topButtons[1].paint(graphics);
        this.buttonA.paint(graphics);
        this.buttonB.paint(graphics);
        this.bottomButtons[0].paint(graphics);
        this.buttonC.paint(graphics);
        this.cornerButtons[0].paintFrame(0, graphics);
        this.counterDigits[0].paintFrame(10, graphics);
        this.counterDigits[3].paintFrame(10, graphics);
        // Raises the player's pointBuffer so the displayed sum is never below zero, e.g. score 5
        // with buffer -8 sets the buffer to -5 and shows 00.
        if (Config.score + SceneManager.menu.player.pointBuffer < 0) {
            SceneManager.menu.player.pointBuffer = -Config.score;
        }
        // While blinking, the two score digits are drawn only on some calls; once 16 calls have
        // passed the flag is cleared and normal drawing resumes on the next paint.
        if (Config.scoreBlinking) {
            this.drawBlinkingDigits(graphics, 1, Config.score + SceneManager.menu.player.pointBuffer);
            ++this.blinkTimer;
            if (this.blinkTimer > 15) {
                this.blinkTimer = 0;
                Config.scoreBlinking = false;
            }
        }
        else {
            // The tens digit and ones digit select sprite frames, e.g. a sum of 37 paints frames 3
            // and 7.
            this.counterDigits[1].paintFrame((Config.score + SceneManager.menu.player.pointBuffer) / 10, graphics);
            this.counterDigits[2].paintFrame((Config.score + SceneManager.menu.player.pointBuffer) % 10, graphics);
        }
        // Same blink scheme for the step counter, which also resets blinkPhase when it ends.
        if (Config.stepBlinking) {
            this.drawBlinkingDigits(graphics, 4, Config.stepCount + SceneManager.menu.player.hundreds);
            ++this.blinkTimer2;
            if (this.blinkTimer2 > 15) {
                this.blinkTimer2 = 0;
                this.blinkPhase = 0;
                Config.stepBlinking = false;
            }
        }
        else {
            this.counterDigits[4].paintFrame((Config.stepCount + SceneManager.menu.player.hundreds) / 10, graphics);
            this.counterDigits[5].paintFrame((Config.stepCount + SceneManager.menu.player.hundreds) % 10, graphics);
        }
    }
    
    /**
     * Paints two adjacent digit sprites starting at startIndex, but only when blinkPhase mod 6 is
     * 4 or 5. The digits are therefore visible on two calls out of every six.
     */
    private void drawBlinkingDigits(final Graphics graphics, final int startIndex, final int value) {
        ++this.blinkPhase;
        if (this.blinkPhase % 6 > 3) {
            this.counterDigits[startIndex].paintFrame(value / 10, graphics);
            this.counterDigits[startIndex + 1].paintFrame(value % 10, graphics);
        }
        else if (this.blinkPhase % 6 > 0) {}
    }
}
