package app.screen;

import app.res.GameRes;
import com.game.core.Input;
import com.landerex.StateGroup;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FallingSprite {
    StateGroup sprite = null;
    Image image = null;
    int imageHeight = 0;
    int x = 0;
    int y = 0;
    int targetY = Input.screenHeight - 10;
    int speed = 20;
    boolean moving = false;
    public boolean visible = false;
    private int frame;
    boolean landed = false;
    private final LevelScreen owner;

    public FallingSprite(LevelScreen screen, Image image, int idx, int imageWidth) {
        this.owner = screen;
        this.image = image;
        this.imageHeight = image.getHeight();
        this.x = ((Input.screenWidth - imageWidth) >> 1) + (idx * imageWidth) - 10;
        this.sprite = GameRes.getSmokeAnim();
        this.sprite.items[0].setLooping(false);
        this.sprite.setStateAll(33);
    }

    public void paint(Graphics g) {
        if (this.moving) {
            this.sprite.render(g, this.x, this.targetY);
            if (this.sprite.getCurrent().isFinished()) {
                this.moving = false;
            }
        }
        if (this.visible) {
            g.drawImage(this.image, this.x, this.y, 36);
        }
    }

    public void update() {
        if (this.visible) {
            if (this.landed && this.frame < 10) {
                animateFrame();
            }
            applyGravity();
            if (checkLanding()) {
                this.moving = true;
                this.sprite.update();
            }
        }
    }

    // Shakes the owner screen up and down after landing, then resets it.
    private void animateFrame() {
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
