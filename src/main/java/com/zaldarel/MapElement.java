package com.zaldarel;

import com.game.frames.ImageBank;
import com.game.core.Input;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public abstract class MapElement
{

    public byte type = -1;
    public byte resourceCount = 0;
    public byte resourceIds[];
    public boolean visible = true;
    public String name;
    public int posX;
    public int posY;
    public int anchor;
    public byte transform;
    public int layer;
    public short offsetX;
    public short offsetY;
    public short width;
    public short height;
    public int anchorOffsetX;
    public int anchorOffsetY;
    public byte slotCount;
    public boolean hasRemap;
    public byte remapFromIds[];
    public byte remapFromCodes[];
    public byte remapToIds[];
    public byte remapToCodes[];

    public MapElement() {
        anchor = Graphics.TOP | Graphics.LEFT;
        layer = 0;
        hasRemap = false;
    }

    public static MapElement loadElement(ImageBank bank, int index, boolean offsets, int layerIndex)
    {
        if(bank == null)
            return null;
        // skip the resource ids and the name to reach the element kind byte
        int offset = bank.getParam(index);
        int idCount = bank.getRawData()[offset];
        offset++;
        offset += idCount;
        short nameLength = Input.readShort(bank.getRawData(), offset);
        offset += 2;
        offset += nameLength;
        offset++;
        byte kind = bank.getRawData()[offset];
        offset++;
        MapElement element;
        if(kind == 1)
        {
            element = new PartSprite(bank, index, offsets, layerIndex);
            element.type = 1;
        } else
        {
            element = new TileAnimation(bank, index, offsets, layerIndex);
            element.type = 0;
        }
        return element;
    }

    public static MapElement loadElement(ImageBank bank, int index, int layerIndex)
    {
        return loadElement(bank, index, true, layerIndex);
    }

    public final void setPosition(int x, int y)
    {
        posX = x;
        posY = y;
    }

    public final int getWidth()
    {
        return transform == Sprite.TRANS_MIRROR_ROT90 || transform == Sprite.TRANS_MIRROR_ROT270 || transform == Sprite.TRANS_ROT270 || transform == Sprite.TRANS_ROT90 ? height : width;
    }

    public final int getHeight()
    {
        return transform == Sprite.TRANS_MIRROR_ROT90 || transform == Sprite.TRANS_MIRROR_ROT270 || transform == Sprite.TRANS_ROT270 || transform == Sprite.TRANS_ROT90 ? width : height;
    }

    public final int getAnchor()
    {
        return anchor;
    }

    public void setAnchor(int newAnchor)
    {
        anchor = newAnchor;
        anchorOffsetX = 0;
        anchorOffsetY = 0;
        if((anchor & Graphics.HCENTER) != 0)
            anchorOffsetX = -(getWidth() >> 1);
        else
        if((anchor & Graphics.RIGHT) != 0)
            anchorOffsetX = -getWidth();
        if((getAnchor() & Graphics.VCENTER) != 0)
            anchorOffsetY = -(getHeight() >> 1);
        else
        if((anchor & Graphics.BOTTOM) != 0)
            anchorOffsetY = -getHeight();
    }

    public abstract void setTransform(int newTransform);

    public abstract void dispose();

    public abstract boolean update();

    public abstract void paint(Graphics g, int x, int y, int xOffset, int yOffset);

    public void draw(Graphics g)
    {
        if(!visible)
        {
            return;
        } else
        {
            paint(g, posX, posY, anchorOffsetX, anchorOffsetY);
            return;
        }
    }

    public void drawAt(Graphics g, int x, int y, int newAnchor, int newTransform)
    {
        if(!visible)
        {
            return;
        } else
        {
            setTransform(newTransform);
            setAnchor(newAnchor);
            setPosition(x, y);
            draw(g);
            return;
        }
    }
}
