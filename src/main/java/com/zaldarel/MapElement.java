/*
 * Base for drawable map elements. A static factory reads the header of an ImageBank entry and
 * builds either a PartSprite or a TileAnimation, and each instance holds the position, anchor,
 * transform and bounds that both share. Drawing goes through draw, which passes the position and
 * anchor offsets to the subclass's paint. drawAt first sets transform, anchor and position in that
 * order, because setAnchor measures through getWidth and getHeight, which depend on the transform.
 */
package com.zaldarel;

import com.game.frames.ImageBank;
import com.game.core.Input;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public abstract class MapElement
{

    /**
     * loadElement sets this to 1 for PartSprite and 0 for TileAnimation; the default is -1.
     */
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
    /**
     * Size before any transform; getWidth and getHeight swap the pair for the Sprite transforms
     * that rotate by 90 or 270 degrees.
     */
    public short width;
    public short height;
    public int anchorOffsetX;
    public int anchorOffsetY;
    public byte slotCount;
    public boolean hasRemap;
    /**
     * Parallel tables: entry n maps remapFromIds[n] to remapToIds[n] and remapFromCodes[n] to
     * remapToCodes[n]. TileAnimation reads them only when hasRemap is true.
     */
    public byte remapFromIds[];
    public byte remapFromCodes[];
    public byte remapToIds[];
    public byte remapToCodes[];

    public MapElement() {
        anchor = Graphics.TOP | Graphics.LEFT;
        layer = 0;
        hasRemap = false;
    }

    public static MapElement loadElement(ImageBank imagebank, int i, boolean flag, int j)
    {
        if(imagebank == null)
            return null;
        // skip the resource ids and the name to reach the element kind byte
        int k = imagebank.getParam(i);
        int l = imagebank.getRawData()[k];
        k++;
        k += l;
        short nameLength = Input.readShort(imagebank.getRawData(), k);
        k += 2;
        k += nameLength;
        // The skipped byte is the one TileAnimation's constructor reads as slotCount, so the byte
        // tested below is the one it reads as sequenceCount.
        k++;
        byte kind = imagebank.getRawData()[k];
        k++;
        MapElement mapelement;
        // A value of 1 selects PartSprite; every other value, including 0 and negatives, yields a
        // TileAnimation.
        if(kind == 1)
        {
            mapelement = new PartSprite(imagebank, i, flag, j);
            mapelement.type = 1;
        } else
        {
            mapelement = new TileAnimation(imagebank, i, flag, j);
            mapelement.type = 0;
        }
        return mapelement;
    }

    public static MapElement loadElement(ImageBank imagebank, int i, int j)
    {
        return loadElement(imagebank, i, true, j);
    }

    public final void setPosition(int i, int j)
    {
        posX = i;
        posY = j;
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

    /**
     * Offsets come from the transformed size, so call this after setTransform. With width 30,
     * height 20 and TRANS_ROT90, HCENTER | BOTTOM gives anchorOffsetX -10 and anchorOffsetY -30.
     * Centring takes precedence over RIGHT and BOTTOM.
     */
    public void setAnchor(int i)
    {
        anchor = i;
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

    public abstract void setTransform(int i);

    public abstract void dispose();

    public abstract boolean update();

    public abstract void paint(Graphics g, int i, int j, int k, int l);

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

    public void drawAt(Graphics g, int i, int j, int k, int l)
    {
        if(!visible)
        {
            return;
        } else
        {
            setTransform(l);
            setAnchor(k);
            setPosition(i, j);
            draw(g);
            return;
        }
    }
}
