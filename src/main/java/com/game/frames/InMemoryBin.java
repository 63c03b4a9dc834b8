/*
 * Keeps a whole StreamBin resource in memory and exposes its bytes and decoded offsets.
 */
package com.game.frames;

public class InMemoryBin extends StreamBin
{
    public InMemoryBin() {
        this.preload = true;
    }
    
    public int getParam(final int index) {
        // An out-of-range index returns -1.
        if (index < 0 || index >= this.count) {
            return -1;
        }
        return this.offsets[index];
    }
    
    public byte[] getRawData() {
        return this.data;
    }
}
