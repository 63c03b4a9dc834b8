/*
 * Draws an occasional glitch over a fixed rectangle: jagged vertical tracks of blue-edged white
 * pixels and, when filled is on, a flickering solid fill. setup must run first: it sets the size,
 * makes the random source and allocates three per-row arrays that randomizeTracks rewrites and
 * drawTracks reads. Each render call rolls once for the fill and once more to decide whether to
 * regenerate and draw the tracks. The tracks are drawn in coordinates relative to the rectangle,
 * so render shifts the Graphics origin to (cx, cy) and shifts it back afterwards.
 */
package app.effect;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class GlitchEffect
{

    /**
     * Two 17-byte tables; initGlyphs fills part of each and initGlyphsTail fills the remaining
     * slots.
     */
    private byte[] glyphSetA, glyphSetB;
    int width, height;
    /**
     * One x coordinate per row (length height); -1 marks a row with nothing to draw.
     */
    private int[] trackA, trackB, trackC;
    private int centerX, centerY;
    private boolean filled = false;
    int color;
    private static Random random;

    /**
     * Only negative sizes are rejected, but rendering later needs width > 0 and height > 2,
     * because randomizeTracks takes random values modulo width and height - 2.
     */
    public void setup(int wn, int hn)
    {
        if (wn < 0 || hn < 0)
        {
            throw new IllegalArgumentException();
        }

        color = 0xFFFFFFFF;
        random = new Random();
        width = wn;
        height = hn;
        glyphSetA = new byte[17];
        glyphSetB = new byte[17];
        initGlyphs();
        initGlyphsTail();
        centerX = width >> 1;
        centerY = height >> 1;
        allocateTracks();
    }

    public void render(Graphics g, int cx, int cy)
    {
        g.setClip(cx, cy, width,height);

        // Math.abs of nextInt() % 100 gives 0..99, so r < 12 holds about 12 times in 100.
        int r = Math.abs(random.nextInt() % 100);

        if (filled)
        {
            // While filled is set, the rectangle is painted black on about 12% of frames and in
            // color on the rest, which makes it flicker.
            if (r < 12)
            {
                g.setColor(0);
                g.fillRect(cx, cy, width, height);
            }
            else
            {
                g.setColor(color);
                g.fillRect(cx, cy, width, height);
            }
        }

        r = Math.abs(random.nextInt() % 100);
        if (r < 12)
        {
            // Tracks are rebuilt only on the frames that draw them, so each burst shows a new
            // pattern.
            randomizeTracks();
            g.translate(cx, cy);
            drawTracks(g);
            g.translate(-cx, -cy);
        }
    }

    private void randomizeTracks()
    {
        int start_position = 0;
        // trackA starts in row 0 at a random column 0..width-1; B and C share that start but get
        // -1 in every row before their branch row.
        trackA[start_position] = Math.abs(random.nextInt() % width);
        trackB[start_position] = trackA[start_position];
        trackC[start_position] = trackA[start_position];

        // Branch rows fall in 2..height-1, so the lookback to i - 2 in the branch loops never goes
        // below row 1.
        int branch_start_b = Math.abs(random.nextInt() % (height - 2)) + 2;
        int branch_start_c = Math.abs(random.nextInt() % (height - 2)) + 2;

        // A branch runs from its start for 1 to height/2 rows; for example with height 100, start
        // 30 and a roll of 50, end_b = 30 + 25 + 1 = 56, so rows 30..55 keep values.
        int end_b = branch_start_b + (Math.abs(random.nextInt() % height) >> 1) + 1;
        int end_c = branch_start_c + (Math.abs(random.nextInt() % height) >> 1) + 1;

        for (int i = start_position + 1; i < height; i++)
        {
            // A random walk: each row moves right by one with odds of about 4 in 10 (roll 6..9),
            // otherwise left by one.
            trackA[i] = trackA[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? 1 : -1);
            trackB[i] = -1;
            trackC[i] = -1;
        }

        trackB[branch_start_b] = trackA[branch_start_b];

        for (int i = branch_start_b + 1; i < height; i++)
        {
            // After a step to the left the branch moves left or stays; otherwise it stays or moves
            // right, so once it heads right it never turns back left.
            if (trackB[i - 2] > trackB[i - 1])
            {
                trackB[i] = trackB[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? -1 : 0);
            }
            else
            {
                trackB[i] = trackB[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? 0 : 1);
            }
        }

        trackC[branch_start_c] = trackA[branch_start_c];

        for (int i = branch_start_c + 1; i < height; i++)
        {
            if (trackC[i - 2] > trackC[i - 1])
            {
                trackC[i] = trackC[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? -1 : 0);
            }
            else
            {
                trackC[i] = trackC[i - 1] + (Math.abs(random.nextInt() % 10) > 5 ? 0 : 1);
            }
        }

        // Rows from the end row downward are cleared to -1, cutting the branch short.
        for (int i = end_b; i < height; i++)
        {
            trackB[i] = -1;
        }

        for (int i = end_c; i < height; i++)
        {
            trackC[i] = -1;
        }
    }

    private void drawTracks(Graphics g)
    {
        // Row 0 is skipped; rows whose x is -1 or within 2 pixels of either edge fail the range
        // test and are not drawn.
        for (int i = 1; i < height; i++)
        {
            if (trackA[i] >= 2 && trackA[i] < width - 2)
            {
                // Each row becomes a five-pixel band: dark blue at plus or minus 2, brighter blue
                // at plus or minus 1, white in the centre.
                g.setColor(0xFF000080);
                g.drawLine(trackA[i] - 2, i, trackA[i] - 2, i);
                g.drawLine(trackA[i] + 2, i, trackA[i] + 2, i);
                g.setColor(0xFF0000F0);
                g.drawLine(trackA[i] - 1, i, trackA[i] - 1, i);
                g.drawLine(trackA[i] + 1, i, trackA[i] + 1, i);
                g.setColor(0xFFFFFFFF);
                g.drawLine(trackA[i], i, trackA[i], i);
            }

            if (trackB[i] >= 2 && trackB[i] < width - 2)
            {
                g.setColor(0xFF000080);
                g.drawLine(trackB[i] - 2, i, trackB[i] - 2, i);
                g.drawLine(trackB[i] + 2, i, trackB[i] + 2, i);
                g.setColor(0xFF0000F0);
                g.drawLine(trackB[i] - 1, i, trackB[i] - 1, i);
                g.drawLine(trackB[i] + 1, i, trackB[i] + 1, i);
                g.setColor(0xFFFFFFFF);
                g.drawLine(trackB[i], i, trackB[i], i);
            }

            if (trackC[i] >= 2 && trackC[i] < width - 2)
            {
                g.setColor(0xFF000080);
                g.drawLine(trackC[i] - 2, i, trackC[i] - 2, i);
                g.drawLine(trackC[i] + 2, i, trackC[i] + 2, i);
                g.setColor(0xFF0000F0);
                g.drawLine(trackC[i] - 1, i, trackC[i] - 1, i);
                g.drawLine(trackC[i] + 1, i, trackC[i] + 1, i);
                g.setColor(0xFFFFFFFF);
                g.drawLine(trackC[i], i, trackC[i], i);
            }
        }
    }

    private void initGlyphs()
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

    private void initGlyphsTail()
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

    /**
     * Each array has one entry per row, so height must be set before this call.
     */
    private void allocateTracks()
    {
        trackA = new int[height];
        trackB = new int[height];
        trackC = new int[height];
    }

}
