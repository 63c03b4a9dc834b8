/*
 * Asks whether to turn on sound, over a filled background, with two soft-key labels, and applies
 * the answer. Key 32768 or a touch in the bottom-left area plays music 0 at volume 100 and enables
 * sound. Key 65536 or a touch in the bottom-right area stops the music, sets volume 0 and disables
 * sound. Either choice requests Input state 3.
 */
package app.screen;

import game.ui.widget.Widget;
import com.game.core.Input;
import com.landerex.ImageEffects;
import javax.microedition.lcdui.Graphics;

public class SoundPrompt extends Widget {
    /**
     * Soft-key captions chosen by index in drawSoftKeyLabels; the prompt uses entries 0 and 1.
     */
    public static final String[] labels = {
        "\u662f", "\u5426", "\u786e\u8ba4", "\u8fd4\u56de", "\u83dc\u5355"
    };

    public static void drawPrompt(Graphics g) {
        g.setColor(0xFFFFFF);
        g.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", Input.centerX,
                Input.centerY + 2, Graphics.HCENTER | Graphics.TOP);
        drawSoftKeyLabels(g, (byte) 0, (byte) 1);
    }

    public static void handleSoftKeys() {
        // The two checks are independent, so if both fire in one call the second wins and sound
        // ends disabled.
        if (Input.isPressed(32768) || Input.isTouchInRect(4, Input.screenHeight - 4, 10, 8)) {
            Input.playMusic(0);
              Input.soundVolume = 100;
            Input.enableSound();
            Input.changeState((byte) 3, (byte) 0);
        }
        if (Input.isPressed(65536) || Input.isTouchInRect(Input.screenWidth - 4, Input.screenHeight - 4, 10, 8)) {
            Input.stopMusic(0);
              Input.soundVolume = 0;
            Input.disableSound();
            Input.changeState((byte) 3, (byte) 0);
        }
    }

    public static void drawSoftKeyLabels(Graphics g, byte leftIndex, byte rightIndex) {
        // -1 hides a label; any other index must lie within labels.
        if (leftIndex != -1) {
            g.setColor(0xFFFFFF);
            g.drawString(labels[leftIndex], 4, Input.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightIndex != -1) {
            g.setColor(0xFFFFFF);
            g.drawString(labels[rightIndex], Input.screenWidth - 4, Input.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public void update() {
        super.update();
        SoundPrompt.handleSoftKeys();
    }

    @Override
    public void render(Graphics g) {
        super.render(g);
        this.drawFrame(g);
        SoundPrompt.drawPrompt(g);
    }

    public void drawFrame(Graphics g) {
        ImageEffects.fillBackground(g, 0);
    }
}
