/*
 * Reads a packed "clips" bank into per-group tables of frame names, then loads each frame's image
 * bank only when asked, reusing a bank already loaded under the same name elsewhere in the table.
 * It also reads a "text" bank into per-level tables of string end offsets, which
 * TextDialog.readString uses to slice out strings. loadClips must run before loadClip, findCached
 * or isLoaded, and loadText must run before readString. findCached passes its match back through
 * matchRow and matchCol, which loadClip reads straight after the call.
 */
package com.landerex;

import com.game.core.Input;
import com.game.frames.ImageBank;

public class ClipCache {
	public static ImageBank textData = null;
	public static short[][] textOffsets;
	public static short[] clipFrameCounts;
	public static String[][] clipNames;
	public static ImageBank[][] clipData;
	public static byte[][] clipLoaded;
	static int matchRow;
	static int matchCol;
	
	/**
	 * Each of the 57 groups starts at the bank offset given by its param: a short frame count,
	 * then for each frame a short byte length followed by that many UTF-8 name bytes. Any
	 * exception is swallowed, which leaves the tables filled only up to the failing group.
	 */
	public static void loadClips() {
		try {
		clipFrameCounts = new short[57];
		clipNames = new String[57][];
		clipData = new ImageBank[57][];
		clipLoaded = new byte[57][];
		ImageBank clipBank = ImageBank.load("clips", 0);
		byte[] data = clipBank.getRawData();
		for (int i = 0; i < 57; i++) {
			int offset = clipBank.getParam(i);
			clipFrameCounts[i] = Input.readShort(data, offset);
			offset += 2;
			clipNames[i] = new String[clipFrameCounts[i]];
			clipData[i] = new ImageBank[clipFrameCounts[i]];
			clipLoaded[i] = new byte[clipFrameCounts[i]];
			for (int j=0;j<clipFrameCounts[i]; j++) {
				short nameLength = Input.readShort(data, offset);
				offset += 2;
				byte[] nameBytes = new byte[nameLength];
				System.arraycopy(data, offset, nameBytes, 0, nameLength);
				// Names are lowercased so that findCached's equals test matches names that differ
				// only in case.
				clipNames[i][j] = new String(nameBytes, "UTF-8").toLowerCase();
				offset += nameLength;
				clipLoaded[i][j] = 0;
			}
		}
		} catch (Exception e) {}
	}
	
	public static void loadClip(int i, int j) {
		if (isLoaded(i, j))
			return;
		// The slot is marked loaded in both branches, so later calls return early.
		if (findCached(i, j)) {
			clipLoaded[i][j] = 1;
			// The slot shares the matched slot's bank object, and no second load takes place.
			clipData[i][j] = clipData[matchRow][matchCol];
		} else {
			clipLoaded[i][j] = 1;
			clipData[i][j] = ImageBank.load(clipNames[i][j], -1);
		}
	}
	
	/**
	 * This is a linear scan over every slot, and the first loaded slot with an equal name wins.
	 * When loadClip calls it, slot (i, j) itself is not yet loaded, so it can only match a
	 * different slot.
	 */
	public static boolean findCached(int i, int j) {
		if (j == -1)
			return false;
		for (int k=0;k<clipNames.length;k++)
			for (int l=0;l<clipNames[k].length;l++)
				if (clipNames[i][j].equals(clipNames[k][l]) && isLoaded(k, l)) {
					matchRow = k;
					matchCol = l;
					return true;
				}
		return false;
	}
	
	public static boolean isLoaded(int i, int j) {
		if (j == -1)
			return false;
		return clipLoaded[i][j] == 1;
	}
	
	public static ImageBank getClip(int i, int j) {
		return clipData[i][j];
	}
	
	/**
	 * Param 0 is skipped, and textOffsets[i] describes param i+1. Each param holds a short count,
	 * then that many shorts that are cumulative end offsets, so {5, 12} means string 0 is bytes 0
	 * to 5 and string 1 is bytes 5 to 12.
	 */
	public static void loadText() {
		try {
		textData = ImageBank.load("text", 0);
		int lvlCount = textData.getMaxIndex()-1;
		textOffsets = new short[lvlCount][];
		for (int i = 0; i < lvlCount; i++) {
			int offset = textData.getParam(i+1);
			short strCount = Input.readShort(textData.getRawData(), offset);
			offset += 2;
			textOffsets[i] = new short[strCount];
			for (int j = 0; j < strCount; j++) {
				textOffsets[i][j] = Input.readShort(textData.getRawData(), offset);
				offset += 2;
			}
		}
		} catch (Exception e) {}
	}
}
