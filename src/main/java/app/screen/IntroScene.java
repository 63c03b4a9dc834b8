/*
 * Plays the title intro: five Mover items (four cover images and one menu image) slide in over a
 * filled background in five phases, each phase adding items to update and draw. In phase 4 the
 * last item rests until it is frozen, then slides off to the right. Only after it has passed the
 * screen width does a blinking prompt appear and input get handled, moving to state 4 and loading
 * saved data. Each update call runs the phases first and input second.
 */
package app.screen;

import app.game.SaveManager;
import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;
import com.landerex.TextDialog;

import javax.microedition.lcdui.Graphics;

public class IntroScene extends Widget
{
    private int phase;
    private int phaseTimer;
    private int eventStage;
    private int eventTimer;
    private int blinkTimer;
    private Mover[] items;
    /**
     * Per-item direction codes matching Mover's fields: 0 right, 1 left, 2 down, 3 up.
     */
    private int[] itemOffsets;

    public IntroScene() {
        this.phase = 0;
        this.phaseTimer = 0;
        this.eventStage = 0;
        this.eventTimer = 0;
        this.items = new Mover[5];
        this.itemOffsets = new int[] { 2, 0, 1, 3, 0 };
        // The first four items use cover images 0 to 3; the loop stops one short so the fifth can
        // take a menu image instead.
        for (int i = 0; i < this.items.length - 1; ++i) {
            this.items[i] = new Mover(this, GameRes.getCoverImage(0 + i), this.itemOffsets[i]);
        }
        this.items[4] = new Mover(this, GameRes.getMenuImage(2), this.itemOffsets[4]);
        // Item 0 starts just above the screen and moves down 10 pixels per update to y 0.
        this.items[0].y = -this.items[0].height;
        this.items[0].limitY = 0;
        this.items[0].speed = 10;
        this.items[1].x = -this.items[1].width;
        this.items[1].limitX = 0;
        this.items[1].y = Input.screenHeight - this.items[1].height;
        this.items[1].limitY = Input.screenHeight - this.items[1].height;
        this.items[1].speed = 14;
        this.items[1].bounceRange = 3;
        // Item 2 starts off the right edge by half of item 1's width and moves left to sit flush
        // with the right edge.
        this.items[2].x = Input.screenWidth + this.items[1].width / 2;
        this.items[2].limitX = Input.screenWidth - this.items[2].width;
        this.items[2].y = Input.screenHeight - this.items[2].height;
        this.items[2].limitY = Input.screenHeight - this.items[2].height;
        this.items[2].speed = 14;
        this.items[2].bounceRange = 3;
        // Item 3 starts just below the screen and rises 20 pixels per update to y 0.
        this.items[3].y = Input.screenHeight;
        this.items[3].limitY = 0;
        this.items[3].speed = 20;
        this.items[3].bounceRange = 3;
        // Item 4 enters from the left and stops at x 0, 5 pixels lower than flush with the bottom.
        this.items[4].x = -this.items[4].width;
        this.items[4].limitX = 0;
        this.items[4].y = Input.screenHeight - this.items[4].height + 5;
        this.items[4].speed = 20;
        this.items[4].bounceRange = 4;
    }
    
    /**
     * Painted back to front, so item 0 is the backdrop and item 4 is drawn on top of everything
     * else; phases 1 and 2 draw the same set.
     */
    private void drawItems(final Graphics graphics) {
        switch (this.phase) {
            case 0: {
                this.items[0].paint(graphics);
                break;
            }
            case 1: {
                this.items[0].paint(graphics);
                this.items[2].paint(graphics);
                this.items[1].paint(graphics);
                break;
            }
            case 2: {
                this.items[0].paint(graphics);
                this.items[2].paint(graphics);
                this.items[1].paint(graphics);
                break;
            }
            case 3: {
                this.items[0].paint(graphics);
                this.items[3].paint(graphics);
                this.items[2].paint(graphics);
                this.items[1].paint(graphics);
                break;
            }
            case 4: {
                this.items[0].paint(graphics);
                this.items[3].paint(graphics);
                this.items[2].paint(graphics);
                this.items[1].paint(graphics);
                this.items[4].paint(graphics);
                break;
            }
        }
    }
    
    /**
     * Phase 0 waits for item 0 to land. Phase 1 runs 21 updates (timer past 20), phase 2 runs 5
     * more, phase 3 runs 21, and phase 4 has no exit.
     */
    private void updatePhases() {
        switch (this.phase) {
            case 0: {
                this.items[0].update();
                if (this.items[0].reachedLimit) {
                    ++this.phase;
                    this.phaseTimer = 0;
                    break;
                }
                break;
            }
            case 1: {
                this.items[0].update();
                this.items[2].update();
                this.items[1].update();
                ++this.phaseTimer;
                if (this.phaseTimer > 20) {
                    ++this.phase;
                    this.phaseTimer = 0;
                    break;
                }
                break;
            }
            case 2: {
                this.items[0].update();
                this.items[2].update();
                this.items[1].update();
                ++this.phaseTimer;
                if (this.phaseTimer > 4) {
                    ++this.phase;
                    this.phaseTimer = 0;
                    break;
                }
                break;
            }
            case 3: {
                this.items[0].update();
                this.items[3].update();
                this.items[2].update();
                this.items[1].update();
                ++this.phaseTimer;
                if (this.phaseTimer > 20) {
                    ++this.phase;
                    this.phaseTimer = 0;
                    break;
                }
                break;
            }
            // Phase 4 keeps every item updating so items still moving or snapping to their limits
            // continue to do so.
            case 4: {
                this.items[0].update();
                this.items[3].update();
                this.items[2].update();
                this.items[1].update();
                this.items[4].update();
                ++this.phaseTimer;
                // Item 4 must have landed and rested for more than 40 updates; freezing makes
                // Mover slide it right by 10 pixels per update.
                if (this.items[4].reachedLimit && this.phaseTimer > 40) {
                    this.items[4].frozen = true;
                    this.phaseTimer = 0;
                }
                // After item 3 lands, a repeating cycle resets the bounce counter of item 3, then
                // item 1, then item 2, at 60, 60 and 30 updates apart.
                if (this.items[3].reachedLimit) {
                    ++this.eventTimer;
                    switch (this.eventStage) {
                        case 0: {
                            if (this.eventTimer == 60) {
                                Mover.setBounceCounter(this.items[3], 0);
                                this.eventTimer = 0;
                                this.eventStage = 1;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            if (this.eventTimer == 60) {
                                Mover.setBounceCounter(this.items[1], 0);
                                this.eventTimer = 0;
                                this.eventStage = 2;
                                break;
                            }
                            break;
                        }
                        case 2: {
                            if (this.eventTimer == 30) {
                                Mover.setBounceCounter(this.items[2], 0);
                                this.eventTimer = 0;
                                this.eventStage = 0;
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                break;
            }
        }
    }
    
    public void update() {
        super.update();
        this.updatePhases();
        this.handleInput();
    }
    
    /**
     * Input is ignored until item 4 has moved past the right edge, which is the same test
     * Mover.slideOff uses to stop.
     */
    public void handleInput() {
        if (this.items[4].x > Input.screenWidth) {
            // Cycles 0 to 19; render shows the prompt only while it is below 10, giving ten frames
            // on and ten off.
            this.blinkTimer = (this.blinkTimer + 1) % 20;
            // The pending action is cleared before the state change so it is not handled again on
            // the next update.
            if (Input.pendingAction != 0) {
                Input.pendingAction = 0;
                Input.changeState((byte)4, (byte)0);
                SaveManager.load();
            }
        }
    }
    
    /**
     * The background fill runs before the items so each frame fully replaces the last.
     */
    public void render(final Graphics graphics) {
        super.render(graphics);
        this.fillBackground(graphics);
        this.drawItems(graphics);
        if (this.items[4].x > Input.screenWidth && this.blinkTimer < 10) {
            // Anchor 33 is BOTTOM|HCENTER, placing the prompt's baseline area 20 pixels above the
            // bottom, centred.
            TextDialog.drawOutlined(16777215, 0, graphics, TextDialog.readString(8, 12), Input.centerX, Input.screenHeight - 20, 33);
        }
    }
    
    private void fillBackground(final Graphics graphics) {
        // setColor takes a packed RGB value; the fill covers the whole screen.
        graphics.setColor(1951228);
        graphics.fillRect(0, 0, Input.screenWidth, Input.screenHeight);
    }
}
