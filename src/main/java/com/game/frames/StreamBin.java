/*
 * Reads a bank header of key, count and key-shifted offsets. It either keeps the entry bytes (when
 * preload is set) or later reopens the resource and positions a stream at one entry. load must run
 * before openStream, since the skip distance comes from count and offsets. The image and drawing
 * methods do nothing here.
 */
package com.game.frames;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.landerex.ImageEffects;

public class StreamBin extends ImageBank
{
    protected byte[] data;
    protected int[] offsets;
    /**
     * Set by InMemoryBin so that load also reads the entry bytes; they are kept as read, without
     * subtracting the key.
     */
    protected boolean preload = false;
    
    public StreamBin() {
        this.preload = false;
    }
    
    public void load(final DataInputStream din) throws IOException {
        this.key = din.readUnsignedByte();
        // The stored count carries the key; e.g. key 2 and stored 7 give count 5.
        this.count = din.readUnsignedShort() - this.key;
        this.offsets = new int[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.offsets[i] = din.readInt() - this.key * i;
        }
        if (this.preload) {
            this.data = new byte[this.offsets[this.count - 1]];
            din.readFully(this.data);
        }
        ImageEffects.logKeyValue("Open", "Bin Files " + this.resourceName + " OK");
    }
    
    public DataInputStream openStream(final int index) {
        try {
            final DataInputStream din = new DataInputStream("".getClass().getResourceAsStream("/" + this.resourceName));
            // skip type byte, key byte, count short and offset table to reach the entry
            din.skipBytes(1 + (this.count << 2) + 3 + this.offsets[index]);
            return din;
        }
        catch (Exception e) {
            return null;
        }
    }
    
    public void flush(final boolean reset) {
    }
    
    public void reset() {
    }
    
    public Image getImage(final int index) {
        return null;
    }
    
    public int getImageHeight(final int index) {
        return 0;
    }
    
    public int getImageWidth(final int index) {
        return 0;
    }
    
    public void drawImage(final Graphics g, final int x, final int y, final int anchor) {
    }
    
    public void drawRegion(final Graphics g, final int x, final int y, final int anchor, final int transform) {
    }
    
    public int getParam(final int index) {
        return 0;
    }
    
    public byte[] getRawData() {
        return null;
    }
}
