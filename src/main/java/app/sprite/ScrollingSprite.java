/*
 * Scrolls one image across a camera view: every frameInterval + 1 update calls it moves left by
 * speed, or up when vertical is set. Once it has left past the camera's left or top edge, each
 * step has a small random chance to respawn it on the far side. render draws it relative to the
 * camera only while it is not fully off the left or top edge. With a null image, update and render
 * do nothing.
 */
package app.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.core.Input;

public class ScrollingSprite
{
    byte kind;
    Image image = null;
    /**
     * Starting at -500 puts the sprite off-screen, so it appears only after its first respawn.
     */
    int x=-500, y=-500, width, height, speed;
    int minY, maxY;
    boolean vertical = false;

    byte frameCounter=0, frameInterval=0;
    private final GameMap map;

    public ScrollingSprite(GameMap map, Image img, int width, int height, byte kind)
    {
        this.map = map;
        image = img;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    public void update(int cx, int cy)
    {
        if (image == null)
        {
            return;
        }

        // frameCounter counts up to frameInterval before a move; an interval of 2 moves the sprite
        // on every third call.
        if (frameCounter < frameInterval)
        {
            frameCounter++;
            return;
        }

        if (vertical)
        {
            y -= speed;
        }
        else
        {
            x -= speed;
        }
        frameCounter = 0;
        if (vertical)
        { 
            if (y <= cy - height)
            {
                if (Input.randomInt(0, 200) <= 1)
                {
                    // The x spreads randomly over two widths starting half a width left of cx;
                    // with width 80 and cx 0 it falls in -40..120, while y restarts at the fixed
                    // row 450.
                    x = cx - width/2 + (width * 2 * Input.randomInt(0, 1000) / 1000);
                    y = 450;
                }
            }
        }
        else
        {
            if (x <= cx - width)
            {
                if (Input.randomInt(0, 200) <= 1)
                {
                    x = cx + width;
                    // The horizontal respawn enters just right of cx at a random y between minY
                    // and maxY, so setRange should be called beforehand.
                    y = minY + (maxY - minY) * Input.randomInt(0, 1000) / 1000;
                }
            }
        }
    }

    public void render(Graphics g, int cx, int cy)
    {
        if (image != null && x > cx - width
                && y > cy - height)
        {
            g.drawImage(image, x - cx, y - cy, 0);
        }
    }

    public void setSpeed(int value)
    {
        speed = value;
    }

    public void setRange(int low, int high)
    {
        minY = low;
        maxY = high;
    }

    public void setVertical(boolean vertical)
    {
        this.vertical = vertical;
    }

    public void setFrameInterval(byte interval)
    {
        frameInterval = interval;
    }

    public byte getKind()
    {
        return kind;
    }
}
