package com.game.frames;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ImageBank
{
    protected String resourceName;
    protected int key;
    protected int count;
    public int type;
    public Image current;
    
    public ImageBank() {
        this.key = 0;
        this.count = 0;
        this.type = 0;
    }
    
    public static ImageBank load(final String filename, final int slots) {
        ImageBank bank = null;
        try {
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
        DataInputStream din = null;
        return bank;
    }
    
    public int getMaxIndex() {
        return this.count - 1;
    }
    
    public abstract void flush(final boolean p0);
    
    public abstract void reset();
    
    public abstract Image getImage(final int p0);
    
    public abstract int getImageHeight(final int p0);
    
    public abstract int getImageWidth(final int p0);
    
    public abstract void drawImage(final Graphics p0, final int p1, final int p2, final int p3);
    
    public abstract void drawRegion(final Graphics p0, final int p1, final int p2, final int p3, final int p4);
    
    public abstract DataInputStream openStream(final int p0);
    
    public abstract int getParam(final int p0);
    
    public abstract byte[] getRawData();
}
