/*
 * Recoloring rule for CachedImageBank: mode picks a single replace (0), a pairwise remap (1) or a
 * fill (2).
 */
package com.game.frames;

public class ColorMap
{
    public int startOffset;
    public int endOffset;
    public int[] startOffsets;
    public int[] endOffsets;
    public int mode = -1;
    
    public ColorMap(final int[] startOffsets, final int[] endOffsets) {
        this.mode = 1;
        this.startOffsets = startOffsets;
        this.endOffsets = endOffsets;
    }
}
