package com.game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * BitmapFont holds a sorted character table with per-character widths.
 */
public class BitmapFont {
	/**
	 * Kept sorted ascending with unique entries, because lookups use binarySearch on this array.
	 */
	char[] chars;
	byte[] charWidths;
	int count;
	boolean fixedWidth;
	byte defaultWidth;

	// frequent use and lookup buffer
	char lastChar;
	int lastIndex;
	boolean dirty = false;

	
	/**
	 * @return the size of the font
	 */
	public int getSize() {
		return count;
	}

	/**
	 * Binary search for an array of chars.
	 * 
	 * @param a the source array (increasing, all elements unique)
	 * @param key the search key
	 * @return the index; or negative if no such key exists
	 */
	static int binarySearch(char[] a, char key) {
		int low = 0;
		int high = a.length - 1;
		int mid;
		char midVal;

		while (low <= high) {
			mid = (low + high) >> 1;
			midVal = a[mid];
			if (midVal < key)
				low = mid + 1;
			else if (midVal > key)
				high = mid - 1;
			else
				return mid; // key found
		}

		// A miss returns -(insertion point + 1), which is negative even for insertion point 0. For
		// example, a key between a[0] and a[1] gives -2.
		return -(low + 1); // key not found
	}

	int findIndex(char chr) {
		// A repeated char reuses the cached index, so the second findIndex call in charWidth costs
		// no search.
		int index = (chr == lastChar) ? lastIndex : binarySearch(chars, chr);
		lastChar = chr;
		lastIndex = index;
		return index;
	}

	/**
	 * Get the width of the given char. Where the char is not defined, the method returns
	 * 0.
	 * 
	 * @param chr the char to search
	 * @return the width of the given char; or 0 if it is undefined.
	 */
	public int charWidth(char chr) {
		// Fixed-width fonts skip the lookup. Otherwise an unknown char gives 0.
		return fixedWidth ? defaultWidth : (findIndex(chr) < 0 ? 0 : charWidths[findIndex(chr)]);
	}

	public void drawString(Graphics g, String str, int x, int y, int color) {
		g.setColor(color);
		g.drawString(str, x, y, Graphics.LEFT | Graphics.TOP);
	}
}
