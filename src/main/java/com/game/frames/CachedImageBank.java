/*
 * Loads a packed bank of PNG images from a key-shifted resource stream and decodes entries on
 * demand, with optional palette recoloring or alpha. readData unshifts the offset table and the
 * bytes, then allocateSlots sizes a small cache. getImage either fills a per-index array
 * (inMemory) or goes through getImageSlot, which finds or fills a slot via findSlot and updates
 * recency ages. createImage cuts one entry out of data and, for a colorType, rewrites its palette
 * chunk through the static helpers, which locate the palette, edit entries and refresh the chunk
 * CRC. The last image fetched is kept in current, so drawImage and drawRegion must follow a
 * getImage call.
 */
package com.game.frames;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.landerex.ImageEffects;

public class CachedImageBank extends ImageBank
{
    /**
     * Unshifted bytes of every entry laid end to end; entry i spans offsets[i] up to offsets[i+1].
     */
    protected byte[] data;
    /**
     * Start of each entry inside data; it holds count values and the last one is the total data
     * length, so the bank has count - 1 images.
     */
    protected int[] offsets;
    /**
     * When set, images are cached per index in slotImages, and the id, age, type and alpha arrays
     * are not allocated.
     */
    protected boolean inMemory;
    /**
     * When set, the whole data array is decoded as one image and every index shares slot 0.
     */
    protected boolean singleImage;
    /**
     * Number of cache slots; readData replaces a negative request with count - 1, and zero leaves
     * images uncached.
     */
    protected short slotCount;
    protected Image[] slotImages;
    /**
     * Ids, types and alphas together form a slot's cache key; a slot only matches when all three
     * equal the request.
     */
    protected short[] slotIds;
    /**
     * Recency rank per slot, kept as a permutation of 0..slotCount-1: age 0 is the next slot to be
     * replaced and the latest fetch holds slotCount - 1.
     */
    protected short[] slotAges;
    protected byte[] slotTypes;
    protected int[] slotAlphas;
    public static int counter;
    /**
     * Indexed by the colorType given to createImage (100 means grayscale instead); each entry uses
     * the two-array constructor, so mode is 1 and colors are swapped pairwise, and the last entry
     * maps each color to itself.
     */
    public static ColorMap[] colorMaps;
    
    static {
        CachedImageBank.counter = 0;
        CachedImageBank.colorMaps = new ColorMap[] { new ColorMap(new int[] { 10812, 4892 }, new int[] { 4194424, 1900854 }), new ColorMap(new int[] { 10812, 4892 }, new int[] { 7209472, 2098176 }), new ColorMap(new int[] { 10812, 4892 }, new int[] { 5719296, 2233344 }), new ColorMap(new int[] { 10812, 4892 }, new int[] { 10812, 4892 }) };
    }
    
    protected CachedImageBank() {
        this.slotCount = 0;
        this.inMemory = false;
        this.singleImage = false;
    }
    
    /**
     * The requested count is stored before readData, because readData may replace it and
     * allocateSlots sizes the cache from it.
     */
    protected void loadSlots(final DataInputStream din, final int slots) throws IOException {
        this.slotCount = (short)slots;
        this.readData(din);
        ImageEffects.logMessage("Load Bin " + this.resourceName + " OK!");
    }
    
    /**
     * Releases the packed bytes; cached Images stay unless reset is true. After this, createImage
     * and the size getters have no data to read.
     */
    public void flush(final boolean reset) {
        if (reset) {
            this.reset();
        }
        this.data = null;
        this.offsets = null;
    }
    
    protected void readData(final DataInputStream din) throws IOException {
        // Header after the type byte: a key byte, the count stored plus key, then count offsets
        // each stored plus key * i. Example: key 3 and stored count 8 give count 5; a stored
        // offset 106 at i = 2 decodes to 100.
        this.key = din.readUnsignedByte();
        this.count = din.readUnsignedShort() - this.key;
        // In-memory banks need one slot per image, which is count - 1 because the last offset only
        // marks the end.
        if (this.inMemory || this.slotCount < 0) {
            this.slotCount = (short)(this.count - 1);
        }
        this.offsets = new int[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.offsets[i] = din.readInt() - this.key * i;
        }
        // The last offset equals the total length of all entries, so it sizes the buffer.
        this.data = new byte[this.offsets[this.count - 1]];
        din.readFully(this.data);
        // stored bytes are shifted by the key
        for (int i = 0; i < this.data.length; ++i) {
            // Subtraction wraps within a byte: with key 3 a stored 0x02 becomes 0xFF.
            this.data[i] -= (byte)this.key;
        }
        // Slots are sized only now, once slotCount has its final value.
        this.allocateSlots();
    }
    
    protected void allocateSlots() {
        if (this.slotCount > 0) {
            this.slotImages = new Image[this.slotCount];
            if (!this.inMemory) {
                this.slotIds = new short[this.slotCount];
                this.slotAges = new short[this.slotCount];
                this.slotTypes = new byte[this.slotCount];
                this.slotAlphas = new int[this.slotCount];
            }
            // reset fills the fresh arrays with empty keys and a starting age order.
            this.reset();
        }
    }
    
    /**
     * Returns the slot holding (id, type, alpha) and builds the image into a slot on a miss. Ages
     * are not touched here; getImageSlot updates them afterwards.
     */
    protected short findSlot(final int id, final byte type, final int alpha) {
        for (short i = 0; i < this.slotCount; ++i) {
            if (this.slotIds[i] == id && this.slotTypes[i] == type && this.slotAlphas[i] == alpha) {
                return i;
            }
        }
        // reuse the least recently used slot
        short slot = 0;
        for (short j = 0; j < this.slotCount; ++j) {
            // After reset the ages form a permutation, so one slot has age 0; slot 0 is the
            // default if none does.
            if (this.slotAges[j] == 0) {
                slot = j;
                break;
            }
        }
        // The slot's old Image is overwritten; a null result from createImage is cached under this
        // key too.
        this.slotImages[slot] = this.createImage(id, type, alpha);
        this.slotIds[slot] = (short)id;
        this.slotTypes[slot] = type;
        this.slotAlphas[slot] = alpha;
        return slot;
    }
    
    /**
     * Clears current and the cache. In slot mode ids and types become -1 so nothing matches, and
     * ages restart as 0, 1, 2..., so slot 0 is replaced first.
     */
    public void reset() {
        this.current = null;
        if (this.inMemory) {
            for (short i = 0; i < this.slotCount; ++i) {
                this.slotImages[i] = null;
            }
        }
        else {
            for (short i = 0; i < this.slotCount; ++i) {
                this.slotIds[i] = -1;
                this.slotAges[i] = i;
                this.slotTypes[i] = -1;
                this.slotAlphas[i] = 100;
                this.slotImages[i] = null;
            }
        }
    }
    
    public Image getImage(final int index) {
        if (this.inMemory) {
            // Without singleImage the index selects the cache entry directly; with it, every index
            // maps to slot 0, built from the whole data.
            if (this.slotImages[this.singleImage ? 0 : index] == null) {
                this.slotImages[this.singleImage ? 0 : index] = this.createImage(index, (byte)(-1), 100);
            }
            this.current = this.slotImages[this.singleImage ? 0 : index];
            return this.current;
        }
        // Type -1 and alpha 100 request the image unchanged.
        return this.getImageSlot(index, (byte)(-1), 100);
    }
    
    /**
     * Fetches through the cache and marks the result most recent. Example with 3 slots aged
     * [0,1,2]: hitting slot 0 sets it to 3, then every age above its old age 0 drops by one,
     * giving [2,0,1].
     */
    protected Image getImageSlot(final int id, final byte type, final int alpha) {
        this.current = null;
        if (this.slotCount > 0) {
            final short slotIndex = this.findSlot(id, type, alpha);
            // The old age is read before it is overwritten, so only slots newer than it shift down
            // and the ages stay distinct.
            final short seniority = this.slotAges[slotIndex];
            this.slotAges[slotIndex] = this.slotCount;
            for (short i = 0; i < this.slotCount; ++i) {
                if (this.slotAges[i] > seniority) {
                    --this.slotAges[i];
                }
            }
            this.current = this.slotImages[slotIndex];
        }
        else {
            // Without slots, each call decodes the entry afresh.
            this.current = this.createImage(id, type, alpha);
        }
        return this.current;
    }
    
    /**
     * Cuts entry imageIndex out of data and decodes it. A colorType below 0 decodes directly, 100
     * grayscales the palette, and other values pick a colorMaps entry by its mode. An alphaLevel
     * other than 100 is applied last. Returns null for an empty entry or after a logged failure.
     */
    protected Image createImage(final int imageIndex, final byte colorType, final int alphaLevel) {
        Image img = null;
        try {
            final int offset = this.singleImage ? 0 : this.offsets[imageIndex];
            final int len = this.singleImage ? this.data.length : (this.offsets[imageIndex + 1] - this.offsets[imageIndex]);
            // An entry of zero length (equal neighboring offsets) yields null rather than a decode
            // error.
            if (len == 0) {
                return null;
            }
            if (colorType < 0) {
                img = Image.createImage(this.data, offset, len);
            }
            else {
                try {
                    // The palette helpers rewrite bytes in place, so they work on a copy; editing
                    // data directly would recolor the shared entry for every later fetch.
                    final byte[] imgData = new byte[len];
                    System.arraycopy(this.data, offset, imgData, 0, len);
                    if (colorType == 100) {
                        img = decodeImage(imgData);
                    }
                    else {
                        switch (CachedImageBank.colorMaps[colorType].mode) {
                            case 0: {
                                img = decodeImageReplace(imgData, CachedImageBank.colorMaps[colorType].startOffset, CachedImageBank.colorMaps[colorType].endOffset);
                                break;
                            }
                            case 1: {
                                img = decodeImageRemap(imgData, CachedImageBank.colorMaps[colorType].startOffsets, CachedImageBank.colorMaps[colorType].endOffsets);
                                break;
                            }
                            case 2: {
                                img = decodeImageFill(imgData, CachedImageBank.colorMaps[colorType].endOffset);
                                break;
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    // If recoloring fails, the uncolored image is returned instead, which also
                    // sets current.
                    return this.getImage(imageIndex);
                }
            }
            if (alphaLevel != 100) {
                img = ImageEffects.setImageAlpha(img, alphaLevel);
            }
        }
        catch (Exception e) {
            // Any other failure, such as an out-of-range index, is logged and img is returned as
            // it stood.
            ImageEffects.logKeyValue("ERR " + this.resourceName, "createRawTemp @ " + imageIndex);
        }
        return img;
    }
    
    public int getImageHeight(final int index) {
        // Indexes from count - 1 upward have no entry, since the last offset only marks the end.
        if (index >= this.count - 1) {
            return 0;
        }
        // Reads the PNG IHDR height. The 8-byte signature plus the chunk's 4-byte length and
        // 4-byte type put the width at bytes 16-19 and the height at 20-23, both big-endian.
        final int p = this.offsets[index];
        return (0xFF & this.data[p + 23]) | (0xFF & this.data[p + 22]) << 8 | (0xFF & this.data[p + 21]) << 16 | (0xFF & this.data[p + 20]) << 24;
    }
    
    public int getImageWidth(final int index) {
        if (index >= this.count - 1) {
            return 0;
        }
        // Width sits at bytes 16-19 of the entry, big-endian, just before the height.
        final int p = this.offsets[index];
        return (0xFF & this.data[p + 19]) | (0xFF & this.data[p + 18]) << 8 | (0xFF & this.data[p + 17]) << 16 | (0xFF & this.data[p + 16]) << 24;
    }
    
    /**
     * Draws whatever the last getImage left in current.
     */
    public void drawImage(final Graphics g, final int x, final int y, final int anchor) {
        g.drawImage(this.current, x, y, anchor);
    }
    
    public void drawRegion(final Graphics g, final int x, final int y, final int anchor, final int transform) {
        // Passes transform before anchor, the reverse of this method's parameter order.
        ImageEffects.drawImageTransformed(g, this.current, x, y, transform, anchor);
    }
    
    public DataInputStream openStream(final int index) {
        return null;
    }
    
    public int getParam(final int index) {
        return 0;
    }
    
    public byte[] getRawData() {
        return null;
    }
    
    /**
     * Averages each palette entry to gray, then refreshes the chunk CRC; pixel indices stay as
     * they are. A decode failure returns null.
     */
    public static Image decodeImage(final byte[] imageData) {
        Image img = null;
        final int[] params = { 0, 0, 0 };
        locatePalette(imageData, params);
        grayscalePixels(imageData, params);
        fixChecksum(imageData, params);
        try {
            img = Image.createImage(imageData, 0, imageData.length);
        }
        catch (Exception e) {}
        return img;
    }
    
    /**
     * Sets every palette entry to fillColor, so all pixels drawn from the palette take one color.
     */
    public static Image decodeImageFill(final byte[] imageData, final int fillColor) {
        Image img = null;
        final int[] params = { 0, 0, 0 };
        locatePalette(imageData, params);
        fillPixels(imageData, params, fillColor);
        fixChecksum(imageData, params);
        try {
            img = Image.createImage(imageData, 0, imageData.length);
        }
        catch (Exception e) {}
        return img;
    }
    
    /**
     * Applies each from[j] to to[j] swap in order, so a later pair can match a color written by an
     * earlier one; to must be at least as long as from.
     */
    public static Image decodeImageRemap(final byte[] imageData, final int[] from, final int[] to) {
        Image img = null;
        final int[] params = { 0, 0, 0 };
        locatePalette(imageData, params);
        for (int j = 0; j < from.length; ++j) {
            replaceColor(imageData, params, from[j], to[j]);
        }
        fixChecksum(imageData, params);
        try {
            img = Image.createImage(imageData, 0, imageData.length);
        }
        catch (Exception e) {}
        return img;
    }
    
    /**
     * Swaps one palette color, then refreshes the CRC and decodes.
     */
    public static Image decodeImageReplace(final byte[] imageData, final int from, final int to) {
        Image img = null;
        final int[] params = { 0, 0, 0 };
        locatePalette(imageData, params);
        replaceColor(imageData, params, from, to);
        fixChecksum(imageData, params);
        try {
            img = Image.createImage(imageData, 0, imageData.length);
        }
        catch (Exception e) {}
        return img;
    }
    
    // Finds the PNG "PLTE" chunk: params[0] = palette start, params[1] = CRC offset, params[2] = entry count
    private static void locatePalette(final byte[] imageData, final int[] params) {
        // Starts after the 8-byte PNG signature and walks chunks of 4-byte length, 4-byte type,
        // data and 4-byte CRC. Example: an IHDR of length 13 at 8 moves to 8+4+4+13+4 = 33; a
        // 12-byte palette chunk there gives 4 entries, palette start 41 and CRC at 53.
        int offset = 8;
        int length = 0;
        // If there is no palette chunk, the walk runs off the array and throws, and createImage's
        // inner catch turns that into the uncolored image.
        while (imageData[offset + 4] != 80 || imageData[offset + 5] != 76 || imageData[offset + 6] != 84 || imageData[offset + 7] != 69) {
            length = readIntBE(imageData, offset);
            offset = offset + 4 + 4 + length + 4;
        }
        length = readIntBE(imageData, offset);
        params[2] = length / 3;
        params[0] = offset + 8;
        params[1] = offset + 8 + length;
    }
    
    private static int readIntBE(final byte[] data, final int offset) {
        return (0xFF & data[offset]) << 24 | (0xFF & data[offset + 1]) << 16 | (0xFF & data[offset + 2]) << 8 | (0xFF & data[offset + 3]);
    }
    
    private static void grayscalePixels(final byte[] imageData, final int[] params) {
        for (int i = 0, j = params[0]; i < params[2]; ++i) {
            // Integer average of the three channels, e.g. (200, 100, 30) gives 110.
            final byte grayValue = (byte)(((0xFF & imageData[j]) + (0xFF & imageData[j + 1]) + (0xFF & imageData[j + 2])) / 3 & 0xFF);
            imageData[j] = grayValue;
            imageData[j + 1] = grayValue;
            imageData[j + 2] = grayValue;
            j += 3;
        }
    }
    
    private static void fillPixels(final byte[] imageData, final int[] params, final int rgb) {
        int i = 0;
        // Channels are split from 0xRRGGBB; e.g. 0x336699 writes 0x33, 0x66 and 0x99 to every
        // entry.
        final int rx = rgb >> 16 & 0xFF;
        final int gx = rgb >> 8 & 0xFF;
        final int bx = rgb >> 0 & 0xFF;
        for (int j = params[0]; i < params[2]; ++i) {
            imageData[j] = (byte)rx;
            imageData[j + 1] = (byte)gx;
            imageData[j + 2] = (byte)bx;
            j += 3;
        }
    }
    
    // Replaces the first palette entry matching rgb
    private static void replaceColor(final byte[] imageData, final int[] params, final int rgb, final int rgbnew) {
        final byte rx = (byte)(rgb >> 16 & 0xFF);
        final byte gx = (byte)(rgb >> 8 & 0xFF);
        final byte bx = (byte)(rgb >> 0 & 0xFF);
        int i = 0;
        int j = 0;
        for (i = 0, j = params[0]; i < params[2]; ++i) {
            // Both sides are signed bytes, so the match also holds for channel values above 127.
            if (rx == imageData[j] && gx == imageData[j + 1] && bx == imageData[j + 2]) {
                imageData[j] = (byte)(rgbnew >> 16 & 0xFF);
                imageData[j + 1] = (byte)(rgbnew >> 8 & 0xFF);
                imageData[j + 2] = (byte)(rgbnew & 0xFF);
                break;
            }
            j += 3;
        }
    }
    
    // Recomputes the CRC of the PLTE chunk after the palette was changed
    private static void fixChecksum(final byte[] imageData, final int[] params) {
        // The CRC covers the 4-byte chunk type plus the palette bytes, so it starts 4 bytes before
        // the palette; entries * 3 equals the chunk length because PNG palette lengths are
        // multiples of three.
        final int cs = crc32(imageData, params[0] - 4, params[2] * 3 + 4);
        imageData[params[1]] = (byte)(cs >> 24 & 0xFF);
        imageData[params[1] + 1] = (byte)(cs >> 16 & 0xFF);
        imageData[params[1] + 2] = (byte)(cs >> 8 & 0xFF);
        imageData[params[1] + 3] = (byte)(cs & 0xFF);
    }
    
    private static int crc32(final byte[] imageData, final int start, final int len) {
        // Standard reflected CRC-32 as PNG uses it: the register starts at all ones, the table is
        // built from polynomial 0xEDB88320 on every call, and the result is inverted.
        int crc = -1;
        final int[] table = new int[256];
        for (int n = 0; n < 256; ++n) {
            int c = n;
            for (int k = 0; k < 8; ++k) {
                if ((c & 0x1) == 0x1) {
                    c = (0xEDB88320 ^ c >>> 1);
                }
                else {
                    c = c >>> 1;
                }
            }
            table[n] = c;
        }
        for (int i = start; i < len + start; ++i) {
            crc = (table[(crc ^ imageData[i]) & 0xFF] ^ crc >>> 8);
        }
        return ~crc;
    }
}
