/*
 * Centres an image horizontally and slides it down 20 px per update, until its bottom reaches its
 * slot in a vertically centred stack sized by the owner MenuScreen's item ids.
 */
package app.screen;

import com.game.core.Input;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ScrollItem {
    Image image = null;
    int imageHeight = 0;
    int x = 0;
    int y = 0;
    public int targetY = 0;
    int speed = 20;
    public boolean visible = false;
    private final MenuScreen owner;

    public ScrollItem(MenuScreen screen, Image image, int idx) {
        this.owner = screen;
        this.image = image;
        this.imageHeight = image.getHeight();
        this.x = (Input.screenWidth - image.getWidth()) >> 1;
        // With n ids of height h, the stack's bottom sits at n*h + (screenHeight - n*h)/2, and
        // item idx is idx heights higher. A 320 px screen with n = 4 and h = 30 gives 220 -
        // 30*idx.
        this.targetY = ((MenuScreen.getItemIds(owner).length * this.imageHeight) + ((Input.screenHeight - (MenuScreen.getItemIds(owner).length * this.imageHeight)) >> 1)) - (this.imageHeight * idx);
    }

    public void paint(Graphics g) {
        if (this.visible) {
            g.drawImage(this.image, this.x, this.y, 36);
        }
    }

    public void update() {
        if (this.visible && this.y != this.targetY) {
            this.y += this.speed;
            if (this.y > this.targetY) {
                this.y = this.targetY;
            }
        }
    }
}
