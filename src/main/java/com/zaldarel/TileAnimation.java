package com.zaldarel;

import com.game.frames.ImageBank;
import com.landerex.ImageEffects;
import com.landerex.ClipCache;
import com.game.core.Input;

import javax.microedition.lcdui.Graphics;

public class TileAnimation extends MapElement
{

    public boolean looping = true;
    private byte cellCounts[];
    private short cellXOffsets[][];
    private short cellYOffsets[][];
    private byte cellSprites[][];
    private byte cellTransforms[][];
    private short cellFrames[][];
    private short frameDurations[];
    private long lastFrameTime;
    private boolean hasOffsets;
    private boolean timerPending;
    public String labels[][];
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

    public TileAnimation(ImageBank bank, int index, boolean offsets, int layerIndex)
    {
        timerPending = true;
        if(bank == null)
            return;
        int offset = bank.getParam(index);
        hasOffsets = offsets;
        resourceCount = bank.getRawData()[offset];
        offset++;
        resourceIds = new byte[resourceCount];
        for(int i = 0; i < resourceCount; i++)
        {
            resourceIds[i] = bank.getRawData()[offset];
            offset++;
        }

        layer = layerIndex;
        for(int i = 0; i < resourceCount; i++)
            if(!ClipCache.isLoaded(layer, resourceIds[i]))
                ClipCache.loadClip(layer, resourceIds[i]);

        short nameLength = Input.readShort(bank.getRawData(), offset);
        offset += 2;
        byte nameBytes[] = new byte[nameLength];
        System.arraycopy(bank.getRawData(), offset, nameBytes, 0, nameLength);
        offset += nameLength;
        try
        {
            name = new String(nameBytes, "UTF-8");
        }
        catch(Exception e) { }
        slotCount = bank.getRawData()[offset];
        offset++;
        sequenceCount = bank.getRawData()[offset];
        offset++;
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
        for(int i = 0; i < sequenceCount; i++)
        {
            cellCounts[i] = bank.getRawData()[offset];
            offset++;
        }

        for(int i = 0; i < sequenceCount; i++)
        {
            frameDurations[i] = Input.readShort(bank.getRawData(), offset);
            offset += 2;
        }

        offsetX = Input.readShort(bank.getRawData(), offset);
        offset += 2;
        offsetY = Input.readShort(bank.getRawData(), offset);
        offset += 2;
        width = Input.readShort(bank.getRawData(), offset);
        offset += 2;
        height = Input.readShort(bank.getRawData(), offset);
        offset += 2;
        for(int i = 0; i < sequenceCount; i++)
        {
            cellXOffsets[i] = new short[cellCounts[i]];
            cellYOffsets[i] = new short[cellCounts[i]];
            cellSprites[i] = new byte[cellCounts[i]];
            cellFrames[i] = new short[cellCounts[i]];
            cellTransforms[i] = new byte[cellCounts[i]];
        }

        for(int i = 0; i < sequenceCount; i++)
        {
            for(int j = 0; j < cellCounts[i]; j++)
            {
                cellSprites[i][j] = bank.getRawData()[offset];
                offset++;
                cellFrames[i][j] = bank.getRawData()[offset];
                offset++;
                if(cellFrames[i][j] < 0)
                    cellFrames[i][j] += 0x100;
                cellXOffsets[i][j] = (short)(Input.readShort(bank.getRawData(), offset) - (offsets ? offsetX : 0));
                offset += 2;
                cellYOffsets[i][j] = (short)(Input.readShort(bank.getRawData(), offset) - (offsets ? offsetY : 0));
                offset += 2;
                cellTransforms[i][j] = bank.getRawData()[offset];
                offset++;
                ClipCache.clipData[layer][cellSprites[i][j]].getImage(cellFrames[i][j]);
            }

        }

        for(int i = 0; i < sequenceCount; i++)
        {
            for(int j = 0; j < slotCount; j++)
            {
                xPositions[j][i] = (short)(Input.readShort(bank.getRawData(), offset) - (offsets ? offsetX : 0));
                offset += 2;
                yPositions[j][i] = (short)(Input.readShort(bank.getRawData(), offset) - (offsets ? offsetY : 0));
                offset += 2;
                widths[j][i] = Input.readShort(bank.getRawData(), offset);
                offset += 2;
                heights[j][i] = Input.readShort(bank.getRawData(), offset);
                offset += 2;
                short labelLength = Input.readShort(bank.getRawData(), offset);
                offset += 2;
                byte labelBytes[] = new byte[labelLength];
                System.arraycopy(bank.getRawData(), offset, labelBytes, 0, labelLength);
                offset += labelLength;
                try
                {
                    labels[j][i] = new String(labelBytes, "UTF-8");
                }
                catch(Exception e) { }
            }

        }
    }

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

    public boolean update()
    {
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

    public void paint(Graphics g, int x, int y, int xOffset, int yOffset)
    {
        // each transform mirrors and/or swaps the cell offsets inside the element's box
        switch(transform)
        {
        default:
            break;

        case 0:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, (x + cellXOffsets[sequenceIndex][step]) + xOffset, (y + cellYOffsets[sequenceIndex][step]) + yOffset, 20, cellTransforms[sequenceIndex][step]);
            }

            break;

        case 1:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, (x + cellXOffsets[sequenceIndex][step]) + xOffset, ((y + height) - cellYOffsets[sequenceIndex][step]) + yOffset, 36, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        case 2:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, ((x + width) - cellXOffsets[sequenceIndex][step]) + xOffset, (y + cellYOffsets[sequenceIndex][step]) + yOffset, 24, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        case 3:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, ((x + width) - cellXOffsets[sequenceIndex][step]) + xOffset, ((y + height) - cellYOffsets[sequenceIndex][step]) + yOffset, 40, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        case 4:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, (x + cellYOffsets[sequenceIndex][step]) + xOffset, (y + cellXOffsets[sequenceIndex][step]) + yOffset, 20, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        case 5:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, ((x + height) - cellYOffsets[sequenceIndex][step]) + xOffset, (y + cellXOffsets[sequenceIndex][step]) + yOffset, 24, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        case 6:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, (x + cellYOffsets[sequenceIndex][step]) + xOffset, ((y + width) - cellXOffsets[sequenceIndex][step]) + yOffset, 36, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;

        case 7:
            for(int step = 0; step < cellCounts[sequenceIndex]; step++)
            {
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].getImage(remapCode(sequenceIndex, step));
                ClipCache.clipData[layer][remapTile(sequenceIndex, step)].drawRegion(g, ((x + height) - cellYOffsets[sequenceIndex][step]) + xOffset, ((y + width) - cellXOffsets[sequenceIndex][step]) + yOffset, 40, ImageEffects.combineTransform(cellTransforms[sequenceIndex][step], transform));
            }

            break;
        }
    }

    public void draw(Graphics g)
    {
        if(timerPending)
        {
            lastFrameTime = System.currentTimeMillis();
            timerPending = false;
        }
        super.draw(g);
    }

    public void setTransform(int newTransform)
    {
        for(int j = 0; j < slotCount; j++)
            undoTransform(j);

        transform = (byte)newTransform;
        for(int k = 0; k < slotCount; k++)
            applyTransform(k);

        setAnchor(anchor);
    }

    private void undoTransform(int i)
    {
        for(int j = 0; j < sequenceCount; j++)
        {
            short x = xPositions[i][j];
            short y = yPositions[i][j];
            short w = widths[i][j];
            short h = heights[i][j];
            switch(transform)
            {
            default:
                break;

            case 1:
                xPositions[i][j] = x;
                yPositions[i][j] = (short)((height - y) - h);
                widths[i][j] = w;
                heights[i][j] = h;
                break;

            case 2:
                xPositions[i][j] = (short)((width - x) - w);
                yPositions[i][j] = y;
                widths[i][j] = w;
                heights[i][j] = h;
                break;

            case 3:
                xPositions[i][j] = (short)((width - x) - w);
                yPositions[i][j] = (short)((height - y) - h);
                widths[i][j] = w;
                heights[i][j] = h;
                break;

            case 4:
                xPositions[i][j] = y;
                yPositions[i][j] = x;
                widths[i][j] = h;
                heights[i][j] = w;
                break;

            case 5:
                xPositions[i][j] = y;
                yPositions[i][j] = (short)((height - x) - w);
                widths[i][j] = h;
                heights[i][j] = w;
                break;

            case 6:
                xPositions[i][j] = (short)((width - y) - h);
                yPositions[i][j] = x;
                widths[i][j] = h;
                heights[i][j] = w;
                break;

            case 7:
                xPositions[i][j] = (short)((width - y) - h);
                yPositions[i][j] = (short)((height - x) - w);
                widths[i][j] = h;
                heights[i][j] = w;
                break;
            }
        }

    }

    public void applyTransform(int i)
    {
        for(int j = 0; j < sequenceCount; j++)
        {
            short x = xPositions[i][j];
            short y = yPositions[i][j];
            short w = widths[i][j];
            short h = heights[i][j];
            switch(transform)
            {
            default:
                break;

            case 1:
                xPositions[i][j] = x;
                yPositions[i][j] = (short)((height - y) - h);
                widths[i][j] = w;
                heights[i][j] = h;
                break;

            case 2:
                xPositions[i][j] = (short)((width - x) - w);
                yPositions[i][j] = y;
                widths[i][j] = w;
                heights[i][j] = h;
                break;

            case 3:
                xPositions[i][j] = (short)((width - x) - w);
                yPositions[i][j] = (short)((height - y) - h);
                widths[i][j] = w;
                heights[i][j] = h;
                break;

            case 4:
                xPositions[i][j] = y;
                yPositions[i][j] = x;
                widths[i][j] = h;
                heights[i][j] = w;
                break;

            case 5:
                xPositions[i][j] = (short)((height - y) - h);
                yPositions[i][j] = x;
                widths[i][j] = h;
                heights[i][j] = w;
                break;

            case 6:
                xPositions[i][j] = y;
                yPositions[i][j] = (short)((width - x) - w);
                widths[i][j] = h;
                heights[i][j] = w;
                break;

            case 7:
                xPositions[i][j] = (short)((height - y) - h);
                yPositions[i][j] = (short)((width - x) - w);
                widths[i][j] = h;
                heights[i][j] = w;
                break;
            }
        }

    }

    public void dispose()
    {
        disposeResources(true);
    }

    public void disposeResources(boolean forceRelease)
    {
        if(forceRelease)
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
