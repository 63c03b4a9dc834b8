/*
 * Widget whose update and render do nothing, not even call super.
 */
package app.screen;

import game.ui.widget.Widget;
import javax.microedition.lcdui.Graphics;

public class EmptyScreen extends Widget {
    public void update() {
    }

    public void render(Graphics g) {
    }
}
