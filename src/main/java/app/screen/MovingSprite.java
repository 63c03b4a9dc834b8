/*
 * Moves a cutscene image in a straight line toward targetX or targetY according to moveMode. It
 * stops once the target is passed, and paints a tint over the image whose alpha steps by 3 toward
 * 0 or 255. The mode values come from CutsceneScreen getters: intro moves right, run moves left,
 * wait moves up, and end snaps y to the target at once. An optional loop jitters the image by 2
 * pixels before the linear step each update.
 */
package app.screen;

import com.landerex.ImageEffects;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MovingSprite
{
    Image image;
    int x;
    int y;
    public int targetX;
    public int targetY;
    public int moveMode;
    /**
     * Applied to int coordinates through compound assignment, which truncates: x 10 plus 1.5
     * becomes 11, while x 10 minus 1.5 becomes 8.
     */
    double speed;
    int width;
    int height;
    int alpha;
    boolean fadingOut;
    private boolean arrived;
    private int loopTicks;
    boolean looping;
    int loopMinX;
    int loopMinY;
    private final CutsceneScreen owner;

  
    public MovingSprite(final CutsceneScreen owner, final Image image) {
        this.owner = owner;
        this.image = null;
        this.x = 0;
        this.y = 0;
        this.targetX = 0;
        this.targetY = 0;
        this.moveMode = 0;
        this.speed = 1.0;
        this.width = 0;
        this.height = 0;
        this.alpha = 255;
         this.fadingOut = true;
        this.arrived = false;
        this.looping = false;
        this.loopMinX = 0;
        this.loopMinY = 0;
        this.image = image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }
    
  
    /**
     * The image is drawn first and the tint with colour 0 at the current alpha is laid over the
     * same bounds.
     */
    public void paint(final Graphics graphics) {
        graphics.drawImage(this.image, this.x, this.y, 20);
        ImageEffects.fillTiledTint(graphics, this.x, this.y, this.width, this.height, 0, this.alpha);
    }
    
    /**
     * When fadingOut is true, alpha falls from 255 to 0 in 85 updates. It is also forced straight
     * to 0 (or 255 when fading in) once x equals targetX or y equals targetY.
     */
    public void update() {
        if (this.fadingOut) {
            this.alpha -= 3;
            if (this.alpha < 0 || this.x == this.targetX || this.y == this.targetY) {
                this.alpha = 0;
            }
        }
        else {
            this.alpha += 3;
            if (this.alpha > 255 || this.x == this.targetX || this.y == this.targetY) {
                this.alpha = 255;
            }
        }
        // The loop jitter runs before the linear step, so the arrival clamps below still apply to
        // the jittered position.
        if (this.looping) {
            this.loop();
        }
        this.moveLinear();
        // Each mode clamps on the axis it moves along and sets arrived when the target is passed;
        // end mode arrives on its first update.
        if (this.moveMode == CutsceneScreen.getModeIntro()) {
            if (this.x > this.targetX) {
                this.x = this.targetX;
                this.arrived = true;
            }
        }
        else if (this.moveMode == CutsceneScreen.getModeRun()) {
            if (this.x < this.targetX) {
                this.x = this.targetX;
                this.arrived = true;
            }
        }
        else if (this.moveMode == CutsceneScreen.getModeWait()) {
            if (this.y < this.targetY) {
                this.y = this.targetY;
                this.arrived = true;
            }
        }
        else if (this.moveMode == CutsceneScreen.getModeEnd()) {
            this.y = this.targetY;
            this.arrived = true;
        }
    }
    
    /**
     * Alternates -2 and +2 on odd and even ticks; after 10 ticks the coordinate is reset to
     * loopMinX or loopMinY. Wait mode jitters x and run mode jitters y, each on the axis it does
     * not travel along.
     */
    private void loop() {
        if (this.moveMode == CutsceneScreen.getModeWait()) {
            ++this.loopTicks;
            if (this.loopTicks % 2 == 0) {
                this.x += 2;
            }
            else {
                this.x -= 2;
            }
            if (this.loopTicks == 10) {
                this.loopTicks = 0;
                this.x = this.loopMinX;
            }
        }
        else if (this.moveMode == CutsceneScreen.getModeRun()) {
            ++this.loopTicks;
            if (this.loopTicks % 2 == 0) {
                this.y += 2;
            }
            else {
                this.y -= 2;
            }
            if (this.loopTicks == 10) {
                this.loopTicks = 0;
                this.y = this.loopMinY;
            }
        }
    }
    
    private void moveLinear() {
        if (this.moveMode == CutsceneScreen.getModeIntro()) {
            this.x += this.speed;
        }
        else if (this.moveMode == CutsceneScreen.getModeRun()) {
            this.x -= this.speed;
        }
        else if (this.moveMode == CutsceneScreen.getModeWait()) {
            this.y -= this.speed;
        }
        else if (this.moveMode == CutsceneScreen.getModeEnd()) {}
    }
    
    /**
     * Lets code in the same package read the private arrival flag.
     */
    static boolean isArrived(final MovingSprite sprite) {
        return sprite.arrived;
    }
}
