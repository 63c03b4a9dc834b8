/*
 * Shows a start image under a black overlay whose alpha fades it in, holds, and fades it out
 * again. The overlay is a 20 by 20 ARGB tile that is rebuilt after every alpha change and stamped
 * across the top area in paint. update steps the sequence until finished is set: opaque to
 * transparent, then a hold of 40 calls (80 on stage index 5), then back to opaque. It reads the
 * owner StageScreen for the stage index and stops changing once the owner reports finished.
 */
package app.screen;

import app.res.GameRes;
import app.game.stage.BaseScene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FadeBanner
{
    Image icon;
    int iconX;
    int iconY;
    int alpha;
    boolean fadingIn;
    boolean finished;
    byte delay;
    byte fadeStep;
    /**
     * 400 entries hold one 20 by 20 tile; refreshBuffer writes every entry with the same alpha.
     */
    private int[] pixels;
    private Image buffer;
    private final StageScreen owner;

    /**
     * Builds the tile before the switch, so a fully opaque buffer exists before the first update.
     * n chooses the start image; only case 0 centres the icon, other cases leave it at 0, 0, and
     * any n outside 0 to 5 leaves icon null.
     */
    public FadeBanner(final StageScreen owner, final int n) {
        this.owner = owner;
        this.icon = null;
        this.iconX = 0;
        this.iconY = 0;
        this.alpha = 255;
        this.fadingIn = true;
        this.finished = false;
        this.delay = 0;
        this.fadeStep = 4;
        this.pixels = new int[400];
        this.refreshBuffer();
        switch (n) {
            case 0: {
                this.icon = GameRes.getStartImage(3);
                this.iconX = BaseScene.centerX - this.icon.getWidth() / 2;
                // Centred vertically within a 146-pixel band, the same height the overlay loop in
                // paint covers at least.
                this.iconY = (146 - this.icon.getHeight()) / 2;
                break;
            }
            case 1: {
                this.icon = GameRes.getStartImage(4);
                break;
            }
            case 2: {
                this.icon = GameRes.getStartImage(5);
                break;
            }
            case 3: {
                this.icon = GameRes.getStartImage(4);
                break;
            }
            case 4: {
                this.icon = GameRes.getStartImage(7);
                break;
            }
            case 5: {
                this.icon = GameRes.getStartImage(8);
                break;
            }
        }
    }
    
    /**
     * Alpha runs from 255 down by fadeStep 4, reaching the clamp at 0 after 64 calls (255 to -1),
     * then climbs back to the clamp at 255 after another 64 calls.
     */
    public void update() {
        if (StageScreen.isFinished(this.owner)) {
            return;
        }
        if (this.fadingIn) {
            this.alpha -= this.fadeStep;
            if (this.alpha <= 0) {
                this.fadingIn = false;
                this.alpha = 0;
                // On stage index 3 the icon swaps to start image 6 at the moment it is fully
                // visible, and the owner's hint flag is set.
                if (StageScreen.getStageIndex(this.owner) == 3) {
                    this.icon = GameRes.getStartImage(6);
                    StageScreen.setHintShown(this.owner, true);
                }
            }
        }
        else {
            // Hold counter: each call during the hold returns before touching alpha or the buffer.
            if ((StageScreen.getStageIndex(this.owner) != 5 && this.delay < 40) || (StageScreen.getStageIndex(this.owner) == 5 && this.delay < 80)) {
                ++this.delay;
                return;
            }
            this.alpha += this.fadeStep;
            if (this.alpha >= 255) {
                this.alpha = 255;
                this.finished = true;
            }
        }
        this.refreshBuffer();
    }
    
    /**
     * Tiles are laid every 20 pixels, starting 14 pixels above the top, and down to the taller of
     * 146 and the icon height. Anchor 20 is TOP|LEFT.
     */
    public void paint(final Graphics graphics) {
        this.drawIcon(graphics);
        for (int i = 0; i < BaseScene.screenWidth; i += 20) {
            for (int j = -14; j < Math.max(146, this.icon.getHeight()); j += 20) {
                graphics.drawImage(this.buffer, i, j, 20);
            }
        }
    }
    
    private void drawIcon(final Graphics graphics) {
        graphics.drawImage(this.icon, this.iconX, this.iconY, 20);
        // Stage index 4 adds start image 11 centred horizontally at y 20 (anchor 17 is
        // TOP|HCENTER).
        if (StageScreen.getStageIndex(this.owner) == 4) {
            graphics.drawImage(GameRes.getStartImage(11), BaseScene.centerX, 20, 17);
        }
    }
    
    private void refreshBuffer() {
        for (int i = 0; i < this.pixels.length; ++i) {
            // The colour bits stay zero, so each pixel is black with the current alpha in the top
            // byte.
            this.pixels[i] = (0x0 | this.alpha << 24);
        }
        try {
            this.buffer = Image.createRGBImage(this.pixels, 20, 20, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
