/*
 * Draws the heads-up display: hearts for lives, two fixed icons, and the score built from cells
 * cut out of a digit strip image. The constructor fills the static icons array that paint slices
 * every frame. The static score, raised by addScore from anywhere, is passed to a Player2 by
 * drawScore, either whole or as the gain over a stored per-stage value.
 */
package app.game;

import app.res.GameRes;
import app.screen.StageMap;

import com.landerex.ImageEffects;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hud  {

    public int lives = 5;
    public static int score = 0;

    public static int world6Value = 0;
    public static int world13Value = 0;
    public static int world20Value = 0;

    private static int[] frameIndices = {
        0, 1, 2, 3
    };

    private int[][] iconOffsets = {
        {5, 8},
        {5, 0},
        {25, 3},
        {45, 3},
        {55, 3}
    };

    private int[][] iconPositions = {
        {5, 26},
        {5, 18},
        {25, 21},
        {45, 21},
        {55, 21}
    };

    public static Image[] icons = new Image[frameIndices.length];
    public static int iconHeight = 0;
    public static int iconWidth = 0;
    
    private boolean dirty = false;
    private static boolean locked = false;
    
    public static boolean visible = true;
    private int frame = 0;
    private int tick = 0;
    private int step = 0;

 

    public Hud() {
        for (int i = 0; i < frameIndices.length; i++) {
            icons[i] = GameRes.getPlayImage(frameIndices[i]);
        }
        // icons[3] is treated as a strip of 11 equal cells, so its size sets the cell width used
        // in paint; a 110-pixel strip gives cells 10 pixels wide.
        iconHeight = icons[3].getHeight();
        iconWidth = icons[3].getWidth();
    }

    public void update() {
    }

    public void paint(Graphics g) {
        drawLives(g);
        g.drawImage(icons[0], iconPositions[0][0], iconPositions[0][1], 20);
        g.drawImage(icons[2], iconPositions[1][0], iconPositions[1][1], 20);
        // Copies only the last cell, starting at iconWidth/11*10, which is x 100 for a 110-pixel
        // strip.
        ImageEffects.drawClippedImage(g, icons[3], iconPositions[2][0], iconPositions[2][1], 
                iconWidth/11*10, 0, iconWidth/11, iconHeight, 0);
        int xPos = iconPositions[3][0];
        // single-digit scores get a leading zero
        if (score <= 9) {
            // Cell 0 is drawn in front and xPos moves a fixed 10 pixels, not one cell width;
            // negative scores also take this branch.
            ImageEffects.drawClippedImage(g, icons[3], xPos, iconPositions[3][1],
                    0, 0, iconWidth/11, iconHeight, 0);
            xPos += 10;
        }
        ImageEffects.drawNumber(g, icons[3], xPos, iconPositions[3][1], 
                iconWidth/11, score);
    }
    public void drawLives(Graphics g)
    {
        Image filledHeart = GameRes.getPlayImage(49);
        Image emptyHeart = GameRes.getPlayImage(50);
        int heartWidth = filledHeart.getWidth();
        int startX = 3;
        int startY = 3;
        
        // All five empty hearts are drawn first so the filled ones painted over them show the
        // remaining lives; with 8-pixel hearts they sit at x 3, 14, 25, 36 and 47.
        for (int i = 0; i < 5; i++) {
            g.drawImage(emptyHeart, startX + i * (heartWidth + 3), startY, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < lives; i++) {
            g.drawImage(filledHeart, startX + i * (heartWidth + 3), startY, Graphics.TOP | Graphics.LEFT);
        }
    }
    public static void addScore(int points) {
        score += points;
    }
    public void drawScore(Player2 actor) {
        if (visible) {
            actor.addPoints(score);
        } else {
            // Only stages 6, 13 and 20 have a stored value; on any other stage diff stays 0 and
            // nothing is added, and a negative gain is dropped as well.
            int diff = 0;
            switch (StageMap.stage) {
                case 6:
                    diff = score - world6Value;
                    break;
                case 13:
                    diff = score - world13Value;
                    break;
                case 20:
                    diff = score - world20Value;
                    break;
            }
            if (diff > 0) {
                actor.addPoints(diff);
            }
        }
        System.out.println(Config.score);
    }
    public void loseLife() {
        lives--;
        dirty = true;
    }
}
