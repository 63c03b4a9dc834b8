/*
 * Moves one intro image each update by speed along one of four directions until it passes a limit
 * coordinate, then snaps to the limit and sets reachedLimit. Once frozen it stops that movement
 * and slides right 10 pixels per update until past the screen width. An optional bounce can nudge
 * y around limitY for a short count. IntroScene sets the start, limit and speed fields directly
 * after construction and calls update and paint each frame.
 */
package app.screen;

import com.game.core.Input;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Mover
{
    Image image;
    int width;
    int height;
    int x;
    int y;
    int limitX;
    int limitY;
    /**
     * Compared against the four codes below, so a direction outside 0 to 3 neither moves nor
     * clamps.
     */
    int direction;
    int dirRight;
    int dirLeft;
    int dirDown;
    int dirUp;
    boolean bouncing;
    int bounceStep;
    int bounceRange;
    int speed;
    boolean reachedLimit;
    boolean frozen;
    /**
     * Reaches bounceDuration and then holds there, which stops bounce; setBounceCounter sets it
     * back to 0 to restart.
     */
    private int bounceCounter;
    private int bounceDuration;
    private final IntroScene owner;


    
    public Mover(final IntroScene owner, final Image image, final int direction) {
        this.owner = owner;
        this.image = null;
        this.width = 0;
        this.height = 0;
        this.x = 0;
        this.y = 0;
        this.limitX = 0;
        this.limitY = 0;
        this.direction = -1;
        this.dirRight = 0;
        this.dirLeft = 1;
        this.dirDown = 2;
        this.dirUp = 3;
        this.bouncing = false;
        this.bounceStep = 1;
        this.bounceRange = 5;
        this.speed = 1;
        this.reachedLimit = false;
        this.frozen = false;
        this.bounceCounter = 0;
        this.bounceDuration = 10;
        this.image = image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.direction = direction;
    }
    
    public void paint(final Graphics graphics) {
        graphics.drawImage(this.image, this.x, this.y, 20);
    }
    
    /**
     * Movement and clamping happen together each call. Once the limit is reached, further moves
     * overshoot and are clamped back, so the item stays put. Bounce runs only when bouncing is
     * true.
     */
    public void update() {
        if (!this.frozen) {
            this.move();
            if (this.direction == this.dirRight) {
                if (this.x > this.limitX) {
                    this.x = this.limitX;
                    this.reachedLimit = true;
                }
                // Horizontal movers also have y raised to limitY if they sit above it.
                if (this.y < this.limitY) {
                    this.y = this.limitY;
                }
            }
            else if (this.direction == this.dirLeft) {
                if (this.x < this.limitX) {
                    this.x = this.limitX;
                    this.reachedLimit = true;
                }
                if (this.y < this.limitY) {
                    this.y = this.limitY;
                }
            }
            else if (this.direction == this.dirDown) {
                if (this.y > this.limitY) {
                    this.y = this.limitY;
                    this.reachedLimit = true;
                }
            }
            else if (this.direction == this.dirUp && this.y < this.limitY) {
                this.y = this.limitY;
                this.reachedLimit = true;
            }
        }
        else {
            this.slideOff();
        }
        if (this.bouncing) {
            this.bounce();
        }
    }
    
    /**
     * With bounceDuration 10, counts 1 to 4 move up by bounceStep and counts 5 to 9 move down. A
     * displacement beyond bounceRange snaps y back to limitY, e.g. step 1 with range 3 snaps on
     * the fourth upward step.
     */
    private void bounce() {
        if (this.bounceCounter == this.bounceDuration) {
            return;
        }
        ++this.bounceCounter;
        if (this.bounceCounter < this.bounceDuration / 2) {
            this.y -= this.bounceStep;
            if (this.limitY - this.y > this.bounceRange) {
                this.y = this.limitY;
            }
        }
        else if (this.bounceCounter < this.bounceDuration) {
            this.y += this.bounceStep;
            if (this.y - this.limitY > this.bounceRange) {
                this.y = this.limitY;
            }
        }
    }
    
    /**
     * speed is added or subtracted once per call with no easing, e.g. speed 20 from x -100 reaches
     * x 0 in five calls.
     */
    private void move() {
        if (this.direction == this.dirRight) {
            this.x += this.speed;
        }
        else if (this.direction == this.dirLeft) {
            this.x -= this.speed;
        }
        else if (this.direction == this.dirDown) {
            this.y += this.speed;
        }
        else if (this.direction == this.dirUp) {
            this.y -= this.speed;
        }
    }
    
    /**
     * Stops once x exceeds the screen width, leaving the image just off the right edge.
     */
    private void slideOff() {
        if (this.x > Input.screenWidth) {
            return;
        }
        this.x += 10;
    }
    
    /**
     * Gives IntroScene write access to the private counter and returns the value assigned.
     */
    static int setBounceCounter(final Mover mover, final int bounceCounter) {
        return mover.bounceCounter = bounceCounter;
    }
}
