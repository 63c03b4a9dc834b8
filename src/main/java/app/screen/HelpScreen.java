/*
 * Fills the background through ImageEffects and draws three strings from TextDialog table 8. Key
 * 32768 saves through SaveManager before asking the MIDlet to exit, and key 65536 switches Input
 * to state 4.
 */
package app.screen;

import app.game.SaveManager;
import game.ui.widget.Widget;
import com.game.core.Input;
import com.landerex.ImageEffects;
import com.landerex.TextDialog;
import javax.microedition.lcdui.Graphics;

public class HelpScreen extends Widget {
    public static void drawPrompt(Graphics g) {
        g.setColor(16777215);
        // Anchors 17 (TOP|HCENTER), 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) place the strings at
        // the centre and in the two bottom corners.
        g.drawString(TextDialog.readString(8, 0), Input.centerX, Input.centerY + 2, 17);
        g.drawString(TextDialog.readString(8, 1), 4, Input.screenHeight - 4, 36);
        g.drawString(TextDialog.readString(8, 2), Input.screenWidth - 4, Input.screenHeight - 4, 40);
    }

    public static void handleKeys() {
        if (Input.isPressed(32768)) {
            SaveManager.save();
            Input.midlet.exit();
        } else if (Input.isPressed(65536)) {
            Input.changeState((byte) 4, (byte) 0);
        }
    }

    public void update() {
        super.update();
        handleKeys();
    }

    public void render(Graphics g) {
        super.render(g);
        drawBackground(g);
        drawPrompt(g);
    }

    public void drawBackground(Graphics g) {
        ImageEffects.fillBackground(g, 0);
    }
}
