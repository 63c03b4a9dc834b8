package app.screen;

import app.res.GameRes;
import com.game.core.Input;
import com.landerex.StateGroup;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FallingSprite {
    StateGroup smoke = null;
    Image image = null;
    int imageHeight = 0;
    int x = 0;
    int y = 0;
    int targetY = Input.screenHeight - 10;
    int speed = 20;
    boolean smoking = false;
    public boolean visible = false;
    private int frame;
    boolean landed = false;
    private final LevelScreen owner;

    public FallingSprite(LevelScreen screen, Image image, int idx, int imageWidth) {
        this.owner = screen;
        this.image = image;
        this.imageHeight = image.getHeight();
        // Columns of width imageWidth are centred, then shifted 10 px left: a 240 px screen, width
        // 40 and idx 1 give x = 100 + 40 - 10 = 130.
        this.x = ((Input.screenWidth - imageWidth) >> 1) + (idx * imageWidth) - 10;
        this.smoke = GameRes.getSmokeAnim();
        this.smoke.items[0].setLooping(false);
        this.smoke.setAlignmentAll(33);
    }

    public void paint(Graphics g) {
        if (this.smoking) {
            this.smoke.render(g, this.x, this.targetY);
            if (this.smoke.getCurrent().isFinished()) {
                this.smoking = false;
            }
        }
        if (this.visible) {
            // Anchor 36 is BOTTOM|LEFT, so y is the image's bottom edge, and settling at targetY
            // puts its bottom there.
            g.drawImage(this.image, this.x, this.y, 36);
        }
    }

    public void update() {
        if (this.visible) {
            if (this.landed && this.frame < 10) {
                shakeOwner();
            }
            applyGravity();
            if (checkLanding()) {
                this.smoking = true;
                this.smoke.update();
            }
        }
    }

    // Shakes the owner screen up and down after landing, then resets it.
    private void shakeOwner() {
        this.frame++;
        if (this.frame % 2 == 0) {
            LevelScreen.addVerticalOffset(this.owner, 6);
        } else {
            LevelScreen.subtractVerticalOffset(this.owner, 6);
        }
        if (this.frame == 10) {
            LevelScreen.setVerticalOffset(this.owner, 0);
        }
    }

    private void applyGravity() {
        this.y += this.speed;
    }

    // Bounces with halved, reversed speed until it comes to rest at the target line.
    private boolean checkLanding() {
        // From speed 20, at the line speed becomes -10, then 5, -2, 1, and finally -(1/2) = 0,
        // which sets landed and snaps y to targetY. After that the test stays true, so every
        // update re-flags and advances the smoke.
        if (this.y >= this.targetY || this.speed < 0) {
            if (Math.abs(this.speed) > 0) {
                this.speed = 0 - (this.speed / 2);
                if (Math.abs(this.speed) < 1) {
                    this.speed = 0;
                    this.y = this.targetY;
                    this.landed = true;
                }
            }
            return true;
        }
        return false;
    }
}
