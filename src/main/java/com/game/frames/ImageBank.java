/*
 * Defines the shared interface for indexed image and data banks, plus a factory that picks the
 * concrete bank from the resource's first byte. Subclasses fill key and count while reading their
 * header and set current when they hand out an image.
 */
package com.game.frames;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ImageBank
{
    /**
     * The path given to load, reused by StreamBin to reopen the resource.
     */
    protected String resourceName;
    /**
     * Header key that subclasses subtract from stored counts and offsets.
     */
    protected int key;
    protected int count;
    public int type;
    public Image current;
    
    public ImageBank() {
        this.key = 0;
        this.count = 0;
        this.type = 0;
    }
    
    /**
     * Type 0 builds a CachedImageBank with the given slot count and type 5 builds an InMemoryBin.
     * Any other type byte yields null, and so does any exception while reading, after printing its
     * trace.
     */
    public static ImageBank load(final String filename, final int slots) {
        ImageBank bank = null;
        try {
            // The leading slash makes the name absolute on the classpath.
            final DataInputStream din = new DataInputStream("".getClass().getResourceAsStream("/" + filename));
            final byte type = din.readByte();
            switch (type) {
                case 0: {
                    (bank = new CachedImageBank()).resourceName = filename;
                    bank.type = type;
                    ((CachedImageBank)bank).loadSlots(din, slots);
                    break;
                }
                case 5: {
                    (bank = new InMemoryBin()).resourceName = filename;
                    bank.type = type;
                    ((InMemoryBin)bank).load(din);
                    break;
                }
            }
            try {
                din.close();
            }
            catch (Exception ex) {}
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bank;
    }
    
    /**
     * Returns count - 1, the number of entries when the last offset is the end marker.
     */
    public int getMaxIndex() {
        return this.count - 1;
    }
    
    public abstract void flush(final boolean reset);
    
    public abstract void reset();
    
    public abstract Image getImage(final int index);
    
    public abstract int getImageHeight(final int index);
    
    public abstract int getImageWidth(final int index);
    
    public abstract void drawImage(final Graphics g, final int x, final int y, final int anchor);
    
    public abstract void drawRegion(final Graphics g, final int x, final int y, final int anchor, final int transform);
    
    public abstract DataInputStream openStream(final int index);
    
    public abstract int getParam(final int index);
    
    public abstract byte[] getRawData();
}
