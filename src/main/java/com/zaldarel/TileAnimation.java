/*
 * Parses one multi-sequence tile animation out of an ImageBank's raw bytes and plays it. Each
 * sequence is a list of cells, and each cell is a frame of a clip held in ClipCache for this
 * element's layer, drawn at an offset with its own transform. The constructor reads a fixed field
 * order and loads any missing clips. update steps sequenceIndex once the current sequence's
 * duration has elapsed, and paint draws that sequence's cells, mirroring or swapping offsets for
 * the element transform. Per-slot rectangles and labels are stored per sequence and rewritten in
 * place by setTransform, while dispose frees the clips and drops the arrays.
 */
package com.zaldarel;

import com.game.frames.ImageBank;
import com.landerex.ImageEffects;
import com.landerex.ClipCache;
import com.game.core.Input;

import javax.microedition.lcdui.Graphics;

public class TileAnimation extends MapElement
{

    public boolean looping = true;
    /**
     * Indexed [sequence][cell]; cellCounts[s] is the length of each cell array for sequence s.
     */
    private byte cellCounts[];
    private short cellXOffsets[][];
    private short cellYOffsets[][];
    private byte cellSprites[][];
    private byte cellTransforms[][];
    private short cellFrames[][];
    private short frameDurations[];
    private long lastFrameTime;
    private boolean anchored;
    /**
     * True until the first draw, which then starts the frame clock.
     */
    private boolean timerPending;
    public String labels[][];
    /**
     * Slot rectangles, indexed [slot][sequence], kept in the current transform's coordinates.
     */
    public short xPositions[][];
    public short yPositions[][];
    public short widths[][];
    public short heights[][];
    public byte sequenceIndex;
    public byte sequenceCount;

    public TileAnimation()
    {
        timerPending = true;
    }

    public TileAnimation(ImageBank imagebank, int i, boolean flag, int j)
    {
        timerPending = true;
        if(imagebank == null)
            return;
        // Fields are read in a fixed order from the offset getParam(i) returns, and k must advance
        // by exactly each field's size: one byte for counts and ids, two for shorts, and the
        // declared length for strings.
        int k = imagebank.getParam(i);
        anchored = flag;
        resourceCount = imagebank.getRawData()[k];
        k++;
        resourceIds = new byte[resourceCount];
        for(int l = 0; l < resourceCount; l++)
        {
            resourceIds[l] = imagebank.getRawData()[k];
            k++;
        }

        layer = j;
        // Clips are keyed only by layer and id, so elements on one layer that list the same id
        // share a single loaded entry.
        for(int i1 = 0; i1 < resourceCount; i1++)
            if(!ClipCache.isLoaded(layer, resourceIds[i1]))
                ClipCache.loadClip(layer, resourceIds[i1]);

        short nameLength = Input.readShort(imagebank.getRawData(), k);
        k += 2;
        byte nameBytes[] = new byte[nameLength];
        System.arraycopy(imagebank.getRawData(), k, nameBytes, 0, nameLength);
        k += nameLength;
        // If decoding fails the exception is swallowed and name stays null.
        try
        {
            name = new String(nameBytes, "UTF-8");
        }
        catch(Exception exception) { }
        slotCount = imagebank.getRawData()[k];
        k++;
        sequenceCount = imagebank.getRawData()[k];
        k++;
        xPositions = new short[slotCount][sequenceCount];
        yPositions = new short[slotCount][sequenceCount];
        widths = new short[slotCount][sequenceCount];
        heights = new short[slotCount][sequenceCount];
        labels = new String[slotCount][sequenceCount];
        frameDurations = new short[sequenceCount];
        cellXOffsets = new short[sequenceCount][];
        cellYOffsets = new short[sequenceCount][];
        cellSprites = new byte[sequenceCount][];
        cellFrames = new short[sequenceCount][];
        cellTransforms = new byte[sequenceCount][];
        cellCounts = new byte[sequenceCount];
        for(int j1 = 0; j1 < sequenceCount; j1++)
        {
            cellCounts[j1] = imagebank.getRawData()[k];
            k++;
        }

        for(int k1 = 0; k1 < sequenceCount; k1++)
        {
            frameDurations[k1] = Input.readShort(imagebank.getRawData(), k);
            k += 2;
        }

        // The bounds must be read before the cells, because with flag set each cell and slot
        // position is stored relative to offsetX and offsetY.
        offsetX = Input.readShort(imagebank.getRawData(), k);
        k += 2;
        offsetY = Input.readShort(imagebank.getRawData(), k);
        k += 2;
        width = Input.readShort(imagebank.getRawData(), k);
        k += 2;
        height = Input.readShort(imagebank.getRawData(), k);
        k += 2;
        for(int l1 = 0; l1 < sequenceCount; l1++)
        {
            cellXOffsets[l1] = new short[cellCounts[l1]];
            cellYOffsets[l1] = new short[cellCounts[l1]];
            cellSprites[l1] = new byte[cellCounts[l1]];
            cellFrames[l1] = new short[cellCounts[l1]];
            cellTransforms[l1] = new byte[cellCounts[l1]];
        }

        for(int i2 = 0; i2 < sequenceCount; i2++)
        {
            for(int j2 = 0; j2 < cellCounts[i2]; j2++)
            {
                cellSprites[i2][j2] = imagebank.getRawData()[k];
                k++;
                cellFrames[i2][j2] = imagebank.getRawData()[k];
                k++;
                // Frames are unsigned bytes widened into a short: a stored byte of -56 becomes
                // 200.
                if(cellFrames[i2][j2] < 0)
                    cellFrames[i2][j2] += 0x100;
                // With flag set and offsetX -8, a stored x of 4 becomes 12.
                cellXOffsets[i2][j2] = (short)(Input.readShort(imagebank.getRawData(), k) - (flag ? offsetX : 0));
                k += 2;
                cellYOffsets[i2][j2] = (short)(Input.readShort(imagebank.getRawData(), k) - (flag ? offsetY : 0));
                k += 2;
                cellTransforms[i2][j2] = imagebank.getRawData()[k];
                k++;
                // getImage is called on each cell's clip frame during loading, the same call paint
                // makes before each drawRegion.
                ClipCache.clipData[layer][cellSprites[i2][j2]].getImage(cellFrames[i2][j2]);
            }

        }

        // Slot records are grouped by sequence first, then slot, the reverse of the
        // [slot][sequence] array index order.
        for(int k2 = 0; k2 < sequenceCount; k2++)
        {
            for(int l2 = 0; l2 < slotCount; l2++)
            {
                xPositions[l2][k2] = (short)(Input.readShort(imagebank.getRawData(), k) - (flag ? offsetX : 0));
                k += 2;
                yPositions[l2][k2] = (short)(Input.readShort(imagebank.getRawData(), k) - (flag ? offsetY : 0));
                k += 2;
                widths[l2][k2] = Input.readShort(imagebank.getRawData(), k);
                k += 2;
                heights[l2][k2] = Input.readShort(imagebank.getRawData(), k);
                k += 2;
                short word1 = Input.readShort(imagebank.getRawData(), k);
                k += 2;
                byte abyte1[] = new byte[word1];
                System.arraycopy(imagebank.getRawData(), k, abyte1, 0, word1);
                k += word1;
                // A failed decode leaves that label null.
                try
                {
                    labels[l2][k2] = new String(abyte1, "UTF-8");
                }
                catch(Exception exception1) { }
            }

        }
    }

    /**
     * Linear search of remapFromIds: the first match returns its remapToIds entry, and a miss or
     * hasRemap false keeps the cell's own sprite id.
     */
    private byte remapTile(int i, int j)
    {
        if(hasRemap)
        {
            for(int k = 0; k < remapFromIds.length; k++)
                if(remapFromIds[k] == cellSprites[i][j])
                    return remapToIds[k];

        }
        return cellSprites[i][j];
    }

    /**
     * Matches the cell's frame against remapFromCodes and returns the paired remapToCodes entry,
     * or the frame unchanged.
     */
    private short remapCode(int i, int j)
    {
        if(hasRemap)
        {
            // the loop bound is taken from the id table on purpose
            for(int k = 0; k < remapFromIds.length; k++)
                if(remapFromCodes[k] == cellFrames[i][j])
                    return remapToCodes[k];

        }
        return cellFrames[i][j];
    }

    /**
     * Returns true only when the current sequence's duration in milliseconds has passed. With
     * lastFrameTime 1000 and duration 100 it returns false at 1099 and true at 1100. The clock
     * restarts from the current time, so lateness is not carried into the next sequence. The next
     * index comes from ImageEffects.wrapIncrement with the looping flag.
     */
    public boolean update()
    {
        // lastFrameTime is 0 until the first draw, so a call before then compares against a clock
        // started at 0.
        if(System.currentTimeMillis() >= lastFrameTime + frameDurations[sequenceIndex])
        {
            sequenceIndex = (byte)ImageEffects.wrapIncrement(sequenceIndex, sequenceCount, looping);
            lastFrameTime = System.currentTimeMillis();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * i and j are the element position and k and l the anchor offsets, as passed by draw. Cells
     * are drawn in stored order, so later cells overdraw earlier ones. Transforms outside 0 to 7
     * draw nothing.
     */
    public void paint(Graphics g, int i, int j, int k, int l)
    {
        // each transform mirrors and/or swaps the cell offsets inside the element's box
        switch(transform)
        {
        default:
            break;

        // Untransformed: each cell is drawn at its stored offset with its own transform; 20 equals
        // Graphics.TOP | Graphics.LEFT.
        case 0:
            for(int i1 = 0; i1 < cellCounts[sequenceIndex]; i1++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, i1)].getImage(remapCode(sequenceIndex, i1));
                ClipCache.clipData[layer][remapTile(sequenceIndex, i1)].drawRegion(g, (i + cellXOffsets[sequenceIndex][i1]) + k, (j + cellYOffsets[sequenceIndex][i1]) + l, 20, cellTransforms[sequenceIndex][i1]);
            }

            break;

        // Sprite.TRANS_MIRROR_ROT180 flips vertically: y is measured up from j + height, so with
        // height 32 and cell y 10 the cell goes to j + 22, and 36 equals Graphics.BOTTOM |
        // Graphics.LEFT. The cell transform is merged with the element's through
        // ImageEffects.combineTransform.
        case 1:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, (i + cellXOffsets[sequenceIndex][step]) + k, ((j + height) - cellYOffsets[sequenceIndex][step]) + l, 36, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        // Sprite.TRANS_MIRROR flips horizontally: x is measured left from i + width, and 24 equals
        // Graphics.TOP | Graphics.RIGHT.
        case 2:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, ((i + width) - cellXOffsets[sequenceIndex][step]) + k, (j + cellYOffsets[sequenceIndex][step]) + l, 24, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        // Sprite.TRANS_ROT180 mirrors both axes against the box, with 40 equal to Graphics.BOTTOM
        // | Graphics.RIGHT.
        case 3:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, ((i + width) - cellXOffsets[sequenceIndex][step]) + k, ((j + height) - cellYOffsets[sequenceIndex][step]) + l, 40, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        // Cases 4 to 7 swap axes: the cell's y offset drives the screen x and vice versa, matching
        // getWidth and getHeight swapping the box.
        case 4:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, (i + cellYOffsets[sequenceIndex][step]) + k, (j + cellXOffsets[sequenceIndex][step]) + l, 20, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        // Sprite.TRANS_ROT90 measures the swapped x leftward from i + height, the box's
        // transformed width.
        case 5:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, ((i + height) - cellYOffsets[sequenceIndex][step]) + k, (j + cellXOffsets[sequenceIndex][step]) + l, 24, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        // Sprite.TRANS_ROT270 measures the swapped y upward from j + width, the box's transformed
        // height.
        case 6:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, (i + cellYOffsets[sequenceIndex][step]) + k, ((j + width) - cellXOffsets[sequenceIndex][step]) + l, 36, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        case 7:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, ((i + height) - cellYOffsets[sequenceIndex][step]) + k, ((j + width) - cellXOffsets[sequenceIndex][step]) + l, 40, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;
        }
    }

    /**
     * Starts the frame clock on the first draw so that the first sequence shows for its full
     * duration from then on. The clock starts even when the element is hidden, because
     * MapElement.draw checks visibility only afterward.
     */
    public void draw(Graphics g)
    {
        if(timerPending)
        {
            lastFrameTime = System.currentTimeMillis();
            timerPending = false;
        }
        super.draw(g);
    }

    /**
     * Order matters: undoTransform switches on the old transform, so it must run before the field
     * changes. applyTransform then maps the restored rectangles with the new transform, and
     * setAnchor recomputes the offsets because rotated transforms swap getWidth and getHeight.
     */
    public void setTransform(int i)
    {
        for(int j = 0; j < slotCount; j++)
            undoTransform(j);

        transform = (byte)i;
        for(int k = 0; k < slotCount; k++)
            applyTransform(k);

        setAnchor(anchor);
    }

    /**
     * Rewrites one slot's rectangle in every sequence according to the current transform, reading
     * the four values first so each assignment uses the originals. Transform 0 and unknown values
     * leave it unchanged.
     */
    private void undoTransform(int i)
    {
        for(int j = 0; j < sequenceCount; j++)
        {
            short word0 = xPositions[i][j];
            short word1 = yPositions[i][j];
            short word2 = widths[i][j];
            short word3 = heights[i][j];
            switch(transform)
            {
            default:
                break;

            // A vertical flip is its own inverse: with height 40, y 5 and h 10 the new y is 25,
            // and flipping again gives 5.
            case 1:
                xPositions[i][j] = word0;
                yPositions[i][j] = (short)((height - word1) - word3);
                widths[i][j] = word2;
                heights[i][j] = word3;
                break;

            case 2:
                xPositions[i][j] = (short)((width - word0) - word2);
                yPositions[i][j] = word1;
                widths[i][j] = word2;
                heights[i][j] = word3;
                break;

            case 3:
                xPositions[i][j] = (short)((width - word0) - word2);
                yPositions[i][j] = (short)((height - word1) - word3);
                widths[i][j] = word2;
                heights[i][j] = word3;
                break;

            case 4:
                xPositions[i][j] = word1;
                yPositions[i][j] = word0;
                widths[i][j] = word3;
                heights[i][j] = word2;
                break;

            case 5:
                xPositions[i][j] = word1;
                yPositions[i][j] = (short)((height - word0) - word2);
                widths[i][j] = word3;
                heights[i][j] = word2;
                break;

            case 6:
                xPositions[i][j] = (short)((width - word1) - word3);
                yPositions[i][j] = word0;
                widths[i][j] = word3;
                heights[i][j] = word2;
                break;

            case 7:
                xPositions[i][j] = (short)((width - word1) - word3);
                yPositions[i][j] = (short)((height - word0) - word2);
                widths[i][j] = word3;
                heights[i][j] = word2;
                break;
            }
        }

    }

    /**
     * Maps one slot's rectangles from untransformed coordinates into the current transform,
     * reading the originals first as undoTransform does; cases 1 to 4 use the same formulas as
     * there.
     */
    public void applyTransform(int i)
    {
        for(int j = 0; j < sequenceCount; j++)
        {
            short word0 = xPositions[i][j];
            short word1 = yPositions[i][j];
            short word2 = widths[i][j];
            short word3 = heights[i][j];
            switch(transform)
            {
            default:
                break;

            case 1:
                xPositions[i][j] = word0;
                yPositions[i][j] = (short)((height - word1) - word3);
                widths[i][j] = word2;
                heights[i][j] = word3;
                break;

            case 2:
                xPositions[i][j] = (short)((width - word0) - word2);
                yPositions[i][j] = word1;
                widths[i][j] = word2;
                heights[i][j] = word3;
                break;

            case 3:
                xPositions[i][j] = (short)((width - word0) - word2);
                yPositions[i][j] = (short)((height - word1) - word3);
                widths[i][j] = word2;
                heights[i][j] = word3;
                break;

            case 4:
                xPositions[i][j] = word1;
                yPositions[i][j] = word0;
                widths[i][j] = word3;
                heights[i][j] = word2;
                break;

            // For Sprite.TRANS_ROT90 the new x is measured from height, the transformed width:
            // with height 40, y 5 and h 10 the new x is 25, and the old x becomes the new y.
            case 5:
                xPositions[i][j] = (short)((height - word1) - word3);
                yPositions[i][j] = word0;
                widths[i][j] = word3;
                heights[i][j] = word2;
                break;

            case 6:
                xPositions[i][j] = word1;
                yPositions[i][j] = (short)((width - word0) - word2);
                widths[i][j] = word3;
                heights[i][j] = word2;
                break;

            case 7:
                xPositions[i][j] = (short)((height - word1) - word3);
                yPositions[i][j] = (short)((width - word0) - word2);
                widths[i][j] = word3;
                heights[i][j] = word2;
                break;
            }
        }

    }

    /**
     * Frees this element's clips as well as its arrays.
     */
    public void dispose()
    {
        disposeResources(true);
    }

    /**
     * With flag true, each listed clip still loaded on this layer is reset, marked -1 in
     * clipLoaded and cleared, which also removes it for any element sharing that layer and id. The
     * arrays are dropped either way, so update, paint and setTransform must not run afterward.
     */
    public void disposeResources(boolean flag)
    {
        if(flag)
        {
            for(int i = 0; i < resourceCount; i++)
                if(ClipCache.isLoaded(layer, resourceIds[i]))
                {
                    ClipCache.clipData[layer][resourceIds[i]].reset();
                    ClipCache.clipLoaded[layer][resourceIds[i]] = -1;
                    ClipCache.clipData[layer][resourceIds[i]] = null;
                }

        }
        xPositions = null;
        yPositions = null;
        widths = null;
        heights = null;
        labels = null;
        frameDurations = null;
        cellXOffsets = null;
        cellYOffsets = null;
        cellSprites = null;
        cellFrames = null;
        cellTransforms = null;
        cellCounts = null;
        name = null;
    }
}
