/*
 * Animates falling rain streaks: 2 × width one-pixel-wide streams, each with its own column, speed
 * and grey shade. setup validates the size and calls initStreams, which seeds every stream
 * inactive at a random row. Each render call moves every stream down by its speed, wraps it to row
 * 0 past the bottom, and draws the active ones. A stream becomes active only when it wraps and its
 * index is below activeLimit, which grows by 2 per frame, so the rain thickens gradually.
 */
package app.effect;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 *  矩阵字符雨效果
 */
public class MatrixRain
{

    private byte[] glyphSetA, glyphSetB;
    int width, height;
    /**
     * The value 100 means each stream draws in its own grey; any other value paints every stream
     * in that single color.
     */
    int color;
    private int streamCount, step, activeLimit;
    private int[] streamX, streamY, streamSpeed, streamColor;
    private boolean[] streamActive;
    private static Random random;

    /**
     * With width > 0, height must also be > 0, since initStreams takes random values modulo
     * height.
     */
    public void setup(int wn, int hn)
    {
        if (wn < 0 || hn < 0)
        {
            throw new IllegalArgumentException();
        }
        random = new Random();
        color = 100;
        width = wn;
        height = hn;
        glyphSetA = new byte[17];
        glyphSetB = new byte[17];
        initGlyphsA();
        initGlyphsB();
        initStreams();
    }

    public void render(Graphics g, int cx, int cy)
    {

        // activeLimit only grows and is capped at streamCount; with width 120 there are 240
        // streams and all can be active after 120 frames.
        activeLimit += step;
        activeLimit = activeLimit > streamCount ? streamCount : activeLimit;

        // Even-indexed streams draw as 1×3 streaks and odd-indexed ones as 1×5 below, giving two
        // streak lengths.
        for (int i = 0; i < streamCount; i += 2)
        {
            streamY[i] += streamSpeed[i];

            if (streamY[i] >= height)
            {
                // Activation is decided only at the moment of wrapping, so a stream below the
                // limit still stays hidden until it reaches the bottom.
                if (i < activeLimit)
                {
                    streamActive[i] = true;
                }
                else
                {
                    streamActive[i] = false;
                }

                streamY[i] = 0;
            }

            if (streamActive[i])
            {
                if (color == 100)
                {
                    g.setColor(streamColor[i]);
                }
                else
                {
                    g.setColor(color);
                }
                g.fillRect(cx+streamX[i], cy+streamY[i], 1, 3);
            }
        }


        for (int i = 1; i < streamCount; i += 2)
        {
            streamY[i] += streamSpeed[i];

            if (streamY[i] >= height)
            {
                if (i < activeLimit)
                {
                    streamActive[i] = true;
                }
                else
                {
                    streamActive[i] = false;
                }

                streamY[i] = 0;
            }

            if (streamActive[i])
            {
                if (color == 100)
                {
                    g.setColor(streamColor[i]);
                }
                else
                {
                    g.setColor(color);
                }

                g.fillRect(cx+streamX[i], cy+streamY[i], 1, 5);
            }
        }
    }

    private void initGlyphsA()
    {
        glyphSetA[2] = (byte) 'w';
        glyphSetA[1] = (byte) 'w';
        glyphSetA[0] = (byte) 'w';

        glyphSetA[3] = (byte) '.';
        glyphSetA[9] = (byte) '.';

        glyphSetA[5] = (byte) 'e';
        glyphSetA[10] = (byte) 'e';

        glyphSetA[6] = (byte) 'm';
        glyphSetA[13] = (byte) 'm';

        glyphSetA[7] = (byte) 'o';
        glyphSetA[8] = (byte) 's';
        glyphSetA[12] = (byte) 'a';
        glyphSetA[14] = (byte) 'p';
        glyphSetA[15] = (byte) 'l';

        glyphSetB[1] = (byte) 'c';

        glyphSetB[3] = (byte) ' ';
        glyphSetB[8] = (byte) ' ';

        glyphSetB[5] = (byte) 'e';
        glyphSetB[7] = (byte) 'a';
        glyphSetB[9] = (byte) 'M';
        glyphSetB[11] = (byte) 'r';
        glyphSetB[12] = (byte) 'k';

        glyphSetB[13] = (byte) 's';
        glyphSetB[14] = (byte) 's';

        glyphSetB[15] = (byte) 'o';
        glyphSetB[16] = (byte) 'n';
    }

    private void initGlyphsB()
    {
        glyphSetB[0] = (byte) '(';
        glyphSetA[16] = (byte) 'e';
        glyphSetB[2] = (byte) ')';
        glyphSetB[4] = (byte) 'L';
        glyphSetA[4] = (byte) 'd';
        glyphSetB[6] = (byte) 'n';
        glyphSetA[11] = (byte) 'x';
        glyphSetB[10] = (byte) 'a';
    }

    private void initStreams()
    {
        activeLimit = 0;
        streamCount = width << 1;
        step = 2;
        streamX = new int[streamCount];
        streamSpeed = new int[streamCount];
        streamY = new int[streamCount];
        streamColor = new int[streamCount];
        streamActive = new boolean[streamCount];

        for (int i = 0; i < streamCount; i++)
        {
            // Speed is 2..9 pixels per frame.
            streamSpeed[i] = step + Math.abs(random.nextInt() % 8);
            streamX[i] = Math.abs(random.nextInt() % width);
            streamY[i] = Math.abs(random.nextInt() % height);
            // One grey level 64..127 is multiplied by 0x010101 to copy it into red, green and
            // blue, with the alpha byte forced to 0xFF.
            streamColor[i] = 0xFF000000 | ((64 + Math.abs(random.nextInt() % 64)) * 0x010101);
            streamActive[i] = false;
        }
    }

}
