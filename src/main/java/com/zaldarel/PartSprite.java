/*
 * Builds a sprite from several clip frames described by one packed record in an ImageBank, loading
 * the clips it needs into ClipCache for its layer. The constructor walks the bytes in a fixed
 * order with a running offset. paint then draws each part at its stored offset, mirrored or
 * rotated inside width and height by the inherited transform, with ids and frames optionally
 * remapped. Slot rectangles in xs, ys, widths and heights are kept in transformed coordinates, so
 * setTransform undoes the old transform before applying the new one. releaseParts frees the clips
 * and drops the parsed data.
 */
package com.zaldarel;

import com.game.core.Input;
import com.game.frames.ImageBank;
import com.landerex.ClipCache;
import com.landerex.ImageEffects;

import javax.microedition.lcdui.Graphics;

public class PartSprite extends MapElement {
	
	/**
	 * Number of parts; partOffsetX, partOffsetY, partIds, partFlags and partFrames are parallel
	 * arrays of this length.
	 */
	private byte partCount;
	private     short[] partOffsetX;
	private     short[] partOffsetY;
	private     byte[] partIds;
	private     byte[] partFlags;
	private     short[] partFrames;
	
	
	/**
	 * Text per slot decoded as UTF-8. An entry stays null if decoding throws.
	 */
	public String[] texts;
	
	/**
	 * One rectangle per slot, rewritten in place whenever setTransform runs.
	 */
	public short[] xs;
	public short[] ys;
	public short[] widths;
	public short[] heights;
	
	/**
	 * When true, stored part and slot positions are shifted to be relative to offsetX and offsetY.
	 */
	private boolean hasOffsets;
	
	/**
	 * Parses nothing, so every array field stays null.
	 */
	public PartSprite() {
		
	}

	/**
	 * A null bank leaves the sprite empty. Otherwise the record starts at bank.getParam(index),
	 * and each read advances dataOffset by the bytes it used, so the reads below cannot be
	 * reordered.
	 */
	public PartSprite(ImageBank bank, int index, boolean hasOffsets, int layer) {
		if (bank == null) return;
		int dataOffset = bank.getParam(index);
		this.hasOffsets = hasOffsets;
		
		resourceCount = bank.getRawData()[dataOffset];
		dataOffset++;
		resourceIds = new byte[resourceCount];
		for (int i = 0; i < resourceCount; i++) {
			resourceIds[i] = bank.getRawData()[dataOffset];
			dataOffset++;
		}
		
		this.layer = layer;
		for (int i = 0; i < resourceCount; i++) {
			// Clips not yet in the cache for this layer are loaded before any part frame is
			// fetched from them below.
			if (!ClipCache.isLoaded(this.layer, resourceIds[i])) {
				ClipCache.loadClip(this.layer, resourceIds[i]);
			}
		}
		
		// The name is length-prefixed: a short byte count followed by UTF-8 bytes. A decoding
		// failure leaves name unchanged.
		short nameLen = Input.readShort(bank.getRawData(), dataOffset);
		dataOffset += 2;
		byte[] nameBytes = new byte[nameLen];
		System.arraycopy(bank.getRawData(), dataOffset, nameBytes, 0, nameLen);
		dataOffset += nameLen;
		try {
			name = new String(nameBytes, "UTF-8");
		} catch (Exception e) {
		}
		
		slotCount = bank.getRawData()[dataOffset];
		dataOffset++;
		
		// stored transform byte, read but not applied
		byte storedTransform = bank.getRawData()[dataOffset];
		dataOffset++;
		
		xs = new short[slotCount];
		ys = new short[slotCount];
		widths = new short[slotCount];
		heights = new short[slotCount];
		texts = new String[slotCount];
		

		
		partCount = bank.getRawData()[dataOffset];
		dataOffset++;
		partOffsetX = new short[partCount];
		partOffsetY = new short[partCount];
		partIds = new byte[partCount];
		partFrames = new short[partCount];
		partFlags = new byte[partCount];
		
		// value is skipped
		Input.readShort(bank.getRawData(), dataOffset);
		dataOffset += 2;
		
		// Bounds are read before the parts because part and slot positions subtract offsetX and
		// offsetY. width and height are later used by paint and the transforms to mirror
		// positions.
		offsetX = Input.readShort(bank.getRawData(), dataOffset);
		dataOffset += 2;
		offsetY = Input.readShort(bank.getRawData(), dataOffset);
		dataOffset += 2;
		width = Input.readShort(bank.getRawData(), dataOffset);
		dataOffset += 2;
		height = Input.readShort(bank.getRawData(), dataOffset);
		dataOffset += 2;
		
		for (int i = 0; i < partCount; i++) {
			
			partIds[i] = bank.getRawData()[dataOffset];
			dataOffset++;
			
			// The frame byte is read as unsigned, so a stored -1 becomes 255, giving frames 0 to
			// 255.
			partFrames[i] = bank.getRawData()[dataOffset];
			dataOffset++;
			if (partFrames[i] < 0) partFrames[i] += 256;
			
			// For example, with hasOffsets set, a stored x of 40 and offsetX 32 put the part 8
			// from the sprite origin.
			partOffsetX[i] = (short) (Input.readShort(bank.getRawData(), dataOffset) - (hasOffsets ? offsetX : 0));
			dataOffset += 2;
			partOffsetY[i] = (short) (Input.readShort(bank.getRawData(), dataOffset) - (hasOffsets ? offsetY : 0));
			dataOffset += 2;
			
			partFlags[i] = bank.getRawData()[dataOffset];
			dataOffset++;
			
			// Calls getImage for each part's frame while parsing, the same call paint makes before
			// every draw.
			ClipCache.clipData[this.layer][partIds[i]].getImage(partFrames[i]);
		}
		
		// Slots are read as stored; the transform byte skipped above is not applied to them.
		for (int i = 0; i < slotCount; i++) {
			xs[i] = (short) (Input.readShort(bank.getRawData(), dataOffset) - (hasOffsets ? offsetX : 0));
			dataOffset += 2;
			ys[i] = (short) (Input.readShort(bank.getRawData(), dataOffset) - (hasOffsets ? offsetY : 0));
			dataOffset += 2;
			widths[i] = Input.readShort(bank.getRawData(), dataOffset);
			dataOffset += 2;
			heights[i] = Input.readShort(bank.getRawData(), dataOffset);
			dataOffset += 2;
			
			short textLen = Input.readShort(bank.getRawData(), dataOffset);
			dataOffset += 2;
			byte[] textBytes = new byte[textLen];
			System.arraycopy(bank.getRawData(), dataOffset, textBytes, 0, textLen);
			dataOffset += textLen;
			
			try {
				texts[i] = new String(textBytes, "UTF-8");
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * With hasRemap set, the first remapFromIds entry equal to this part's id picks the id at that
	 * index in remapToIds. Otherwise, or with no match, the stored id is used.
	 */
	private byte remapId(int i) {
		if (hasRemap) {
			for (int j = 0; j < remapFromIds.length; j++) {
				if (remapFromIds[j] == partIds[i]) return remapToIds[j];
			}
		}
		return partIds[i];
	}
	
	/**
	 * Same lookup for frames: the first remapFromCodes entry equal to the part's frame selects the
	 * remapToCodes entry at that index.
	 */
	private short remapFrame(int i) {
		if (hasRemap) {
			for (int j = 0; j < remapFromIds.length; j++) {
				if (remapFromCodes[j] == partFrames[i]) return remapToCodes[j];
			}
		}
		return partFrames[i];
	}

	/**
	 * Transforms 0 to 3 keep the axes and mirror x within width and/or y within height, while 4 to
	 * 7 swap the axes. The anchor argument moves among 20, 36, 24 and 40, the Graphics sums
	 * TOP|LEFT, BOTTOM|LEFT, TOP|RIGHT and BOTTOM|RIGHT, so a mirrored part is placed by its far
	 * edge. A transform outside 0 to 7 draws nothing.
	 */
	public void paint(Graphics g, int x, int y, int xOffset, int yOffset) {
	    switch (transform) {
	    case 0:
	        for (int i = 0; i < partCount; i++) {
	            ClipCache.clipData[layer][remapId(i)].getImage(remapFrame(i));
	            // Only the untransformed case passes the part flags unchanged; the others merge
	            // them with the sprite transform through combineTransform.
	            ClipCache.clipData[layer][remapId(i)].drawRegion(g, x + partOffsetX[i] + xOffset, y + partOffsetY[i] + yOffset, 20, partFlags[i]);
	        }
	        return;
	    case 1:
	        for (int i = 0; i < partCount; i++) {
	            ClipCache.clipData[layer][remapId(i)].getImage(remapFrame(i));
	            // For example, height 50 and a part y of 10 place the part's bottom edge at y +
	            // 40.
	            ClipCache.clipData[layer][remapId(i)].drawRegion(g, x + partOffsetX[i] + xOffset, y + height - partOffsetY[i] + yOffset, 36, ImageEffects.combineTransform(partFlags[i], transform));
	        }
	        return;
	    case 2:
	        for (int i = 0; i < partCount; i++) {
	            ClipCache.clipData[layer][remapId(i)].getImage(remapFrame(i));
	            ClipCache.clipData[layer][remapId(i)].drawRegion(g, x + width - partOffsetX[i] + xOffset, y + partOffsetY[i] + yOffset, 24, ImageEffects.combineTransform(partFlags[i], transform));
	        }
	        return;
	    case 3:
	        for (int i = 0; i < partCount; i++) {
	            ClipCache.clipData[layer][remapId(i)].getImage(remapFrame(i));
	            ClipCache.clipData[layer][remapId(i)].drawRegion(g, x + width - partOffsetX[i] + xOffset, y + height - partOffsetY[i] + yOffset, 40, ImageEffects.combineTransform(partFlags[i], transform));
	        }
	        return;
	    case 4:
	        for (int i = 0; i < partCount; i++) {
	            ClipCache.clipData[layer][remapId(i)].getImage(remapFrame(i));
	            // Axes swap here: the part's y offset moves it horizontally and its x offset moves
	            // it vertically.
	            ClipCache.clipData[layer][remapId(i)].drawRegion(g, x + partOffsetY[i] + xOffset, y + partOffsetX[i] + yOffset, 20, ImageEffects.combineTransform(partFlags[i], transform));
	        }
	        return;
	    case 5:
	        for (int i = 0; i < partCount; i++) {
	            ClipCache.clipData[layer][remapId(i)].getImage(remapFrame(i));
	            ClipCache.clipData[layer][remapId(i)].drawRegion(g, x + height - partOffsetY[i] + xOffset, y + partOffsetX[i] + yOffset, 24, ImageEffects.combineTransform(partFlags[i], transform));
	        }
	        return;
	    case 6:
	        for (int i = 0; i < partCount; i++) {
	            ClipCache.clipData[layer][remapId(i)].getImage(remapFrame(i));
	            ClipCache.clipData[layer][remapId(i)].drawRegion(g, x + partOffsetY[i] + xOffset, y + width - partOffsetX[i] + yOffset, 36, ImageEffects.combineTransform(partFlags[i], transform));
	        }
	        return;
	    case 7:
	        for (int i = 0; i < partCount; i++) {
	            ClipCache.clipData[layer][remapId(i)].getImage(remapFrame(i));
	            ClipCache.clipData[layer][remapId(i)].drawRegion(g, x + height - partOffsetY[i] + xOffset, y + width - partOffsetX[i] + yOffset, 40, ImageEffects.combineTransform(partFlags[i], transform));
	        }
	        return;
	    }
	}
	

	
	/**
	 * Always releases clips as well as parsed data.
	 */
	public void dispose() {
		releaseParts(true);
	}
	
	/**
	 * With forceRelease, each listed clip loaded in this layer is reset, marked -1 in clipLoaded
	 * and removed from clipData. In both cases the arrays and name are cleared, so the sprite must
	 * not be painted or re-transformed afterwards while partCount or slotCount is above zero.
	 */
	public void releaseParts(boolean forceRelease) {
	    if (forceRelease)
	    {
	        for (int i = 0; i < resourceCount; i++) {
	            if (ClipCache.isLoaded(layer, resourceIds[i])) {
	                ClipCache.clipData[layer][resourceIds[i]].reset();
	                ClipCache.clipLoaded[layer][resourceIds[i]] = -1;
	                ClipCache.clipData[layer][resourceIds[i]] = null;
	            }
	        }
	    }
	 
	    xs = null;
	    ys = null;
	    widths = null;
	    heights = null;
	    texts = null;
	    partOffsetX = null;
	    partOffsetY = null;
	    partIds = null;
	    partFrames = null;
	    partFlags = null;
	    name = null;
	}
	
	
	/**
	 * Maps slot i back to untransformed coordinates for the current transform. Cases 1 to 4 use
	 * the same formulas as applyTransform, but 5 to 7 differ. For example, with height 100, a slot
	 * at y 10 with h 20 goes to x 70 in applyTransform case 5, and case 5 here returns y = 100 -
	 * 70 - 20 = 10.
	 */
	private void undoTransform(int i) {
		short x = xs[i];
		short y = ys[i];
		short w = widths[i];
		short h = heights[i];
		switch (transform) {
		case 1: // FLIP_Y
			xs[i] = x;
			ys[i] = (short) (height - y - h);
			widths[i] = w;
			heights[i] = h;
			break;
		case 2: // FLIP_X
			xs[i] = (short) (width - x - w);
			ys[i] = y;
			widths[i] = w;
			heights[i] = h;
			break;
		case 3: // ROT_180
			xs[i] = (short) (width - x - w);
			ys[i] = (short) (height - y - h);
			widths[i] = w;
			heights[i] = h;
			break;
		case 4:
			xs[i] = y;
			ys[i] = x;
			widths[i] = h;
			heights[i] = w;
			break;
		case 5:
			xs[i] = y;
			ys[i] = (short) (height - x - w);
			widths[i] = h;
			heights[i] = w;
			break;
		case 6:
			xs[i] = (short) (width - y - h);
			ys[i] = x;
			widths[i] = h;
			heights[i] = w;
			break;
		case 7:
			xs[i] = (short) (width - y - h);
			ys[i] = (short) (height - x - w);
			widths[i] = h;
			heights[i] = w;
			break;
		}
	}
	

	
	/**
	 * Rotated cases 4 to 7 also swap the slot's width and height, so each mirrored coordinate is
	 * measured against the sprite's other dimension.
	 */
	public void applyTransform(int i) {
		short x = xs[i];
		short y = ys[i];
		short w = widths[i];
		short h = heights[i];
		switch (transform) {
		case 1: // FLIP_Y
			xs[i] = x;
			ys[i] = (short) (height - y - h);
			widths[i] = w;
			heights[i] = h;
			break;
		case 2: // FLIP_X
			xs[i] = (short) (width - x - w);
			ys[i] = y;
			widths[i] = w;
			heights[i] = h;
			break;
		case 3: // ROT_180
			xs[i] = (short) (width - x - w);
			ys[i] = (short) (height - y - h);
			widths[i] = w;
			heights[i] = h;
			break;
		case 4:
			xs[i] = y;
			ys[i] = x;
			widths[i] = h;
			heights[i] = w;
			break;
		case 5:
			xs[i] = (short) (height - y - h);
			ys[i] = x;
			widths[i] = h;
			heights[i] = w;
			break;
		case 6:
			xs[i] = y;
			ys[i] = (short) (width - x - w);
			widths[i] = h;
			heights[i] = w;
			break;
		case 7:
			xs[i] = (short) (height - y - h);
			ys[i] = (short) (width - x - w);
			widths[i] = h;
			heights[i] = w;
			break;
		}
	}
	
	/**
	 * Every slot is mapped back with the old transform before the field is overwritten, then
	 * mapped forward with the new one. setAnchor is then called again with the current anchor.
	 */
	public void setTransform(int newTransform) {
		for (int i = 0; i < slotCount; i++) {
			undoTransform(i);
		}
		transform = (byte) newTransform;
		for (int i = 0; i < slotCount; i++) {
			applyTransform(i);
		}
		setAnchor(anchor);
	}

	@Override
	public boolean update() {
		return false;
	}
	
	
}
