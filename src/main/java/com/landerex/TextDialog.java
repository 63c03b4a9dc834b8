/*
 * Draws text with a bitmap font read from a stream, slices strings out of ClipCache's text bank,
 * and runs one modal dialog box held in static state. Each glyph is decoded into an ARGB buffer on
 * every draw, with pixels coloured from the palette that setColor fills. The dialog grows over
 * four updateDialog calls, waits for keys, then shrinks over four more; drawDialog draws from the
 * same state. load must run before any text is drawn.
 */
package com.landerex;

import com.game.core.Input;
import com.bravotix.SceneManager;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextDialog {
    /**
     * Masks for the pixels of one glyph row byte, with the high bit as the leftmost pixel.
     */
    public static final int[] BIT_MASKS = {128, 64, 32, 16, 8, 4, 2, 1};
	public static byte[] fontBitmap = null;
	public static int[] palette = null;
	/**
	 * Glyph height in pixels and the width of wide glyphs; narrow glyphs are half as wide, and the
	 * palette holds one colour per row.
	 */
	public static int glyphSize;
	/**
	 * Charset positions below this use narrow glyphs of glyphSize bytes (one byte per row);
	 * positions at or above it use wide glyphs of two bytes per row.
	 */
	public static short wideThreshold;
	public static String charset;
	public static byte spacing = 2;
	public static char fallbackChar = '|';
	public static int frameX = 0;
	public static int frameY = 0;
	public static int frameW = 0;
	public static int frameH = 0;
	public static int cursor = 0;
	protected static short[][] glyphWidths = new short[5][4];
	protected static int scrollX = 0;
	protected static int scrollY = 0;
	protected static boolean animating = true;
	public static boolean dialogShown = false;
	public static String[] dialogLines = null;
	public static String dialogTitle;
	public static String dialogButton;
	public static int dialogHeight = 0;
	public static int lineCount = 0;
	public static boolean dismissed = false;
	public static boolean open = false;
	/**
	 * Counts 0 to 3 while opening and -4 to -1 while closing; the box is drawn at |slideStep|/4 of
	 * its full size.
	 */
	public static int slideStep = 0;
	public static int boxX = 0;
	public static int boxY = 0;
	public static byte dialogType = 0;
	public static Image dialogIcon = null;
	public static boolean pendingAction = false;
	
	/**
	 * i is the 1-based text param and j the string within it. The string bytes follow the 2-byte
	 * count and the count*2 bytes of offsets. Example: offsets {5, 12} and j = 1 give start 5 and
	 * end 12, so 7 bytes are copied from paramOffset + 4 + 2 + 5. Out-of-range indices and any
	 * failure return "".
	 */
	public static String readString(int i, int j) {
		if (i >= ClipCache.textOffsets.length+1)
			return "";
		if (j >= ClipCache.textOffsets[i-1].length)
			return "";
		try {
		int paramOffset = ClipCache.textData.getParam(i);
		short start, end;
		if (j == 0)
			start = 0;
		else
			start = ClipCache.textOffsets[i-1][j-1];
		end = ClipCache.textOffsets[i-1][j];
		byte[] strBytes = new byte[end-start];
		System.arraycopy(ClipCache.textData.getRawData(), ClipCache.textOffsets[i-1].length*2+2+start+paramOffset, strBytes, 0, end-start);
		return new String(strBytes, "UTF-8");
		} catch(Exception e) {
			
		}
		return "";
	}
	/**
	 * Draws the text in outlineColor at five offsets, then in color on top; the extra copy at y+2
	 * makes the lower edge thicker.
	 */
	public static void drawOutlined(int color, int outlineColor, Graphics g, String str, int x, int y, int align) {
		setColor(outlineColor);
		drawStringAt(g, str, x+1, y, align);
		drawStringAt(g, str, x, y+1, align);
		drawStringAt(g, str, x, y+2, align);
		drawStringAt(g, str, x-1, y, align);
		drawStringAt(g, str, x, y-1, align);
		setColor(color);
		drawStringAt(g, str, x, y, align);		
	}
	
	/**
	 * Runs only while no font is loaded. It reads a UTF charset, an int glyph size, a short wide
	 * threshold, an int byte count and then the bitmap, and closes the stream.
	 */
	public static void load(DataInputStream dataIn) {
		if (fontBitmap == null) {
			try {
				charset = dataIn.readUTF(); // character set
				glyphSize = dataIn.readInt(); // size of glyph
				palette = new int[glyphSize];
				wideThreshold = dataIn.readShort();
				fontBitmap = new byte[dataIn.readInt()]; // font glyph data
				dataIn.readFully(fontBitmap);
				dataIn.close();
				dataIn = null;				
				System.gc();
			} catch (IOException e) {
				
			}
		}
		System.gc();
	}
        
	/**
	 * A narrow glyph is glyphSize/2 wide and glyphSize tall; anchor 20 is TOP|LEFT.
	 */
	private static void drawHalfGlyph(Graphics g, int glyphIndex, int x, int y) {
		int[] intBuff = new int[glyphSize*glyphSize/2];
		decodeGlyph(glyphIndex, intBuff, 0);
		g.drawImage(Image.createRGBImage(intBuff, glyphSize/2, glyphSize, true), x, y, 20);							
	}

	private static void drawGlyph(Graphics g, int glyphIndex, int x, int y) {
		int[] intBuff = new int[glyphSize*glyphSize];
		decodeWideGlyph(glyphIndex, intBuff, 0);
		g.drawImage(Image.createRGBImage(intBuff, glyphSize, glyphSize, true), x, y, 20);							
	}
        
	public static void drawChars(Graphics g, char[] c, int offset, int length, int x, int y, int align) {
		int charIndex;
		// BASELINE (64) raises the text by half the glyph size, and BOTTOM (32) raises it by the
		// full size.
		if ((align & 64) != 0)
			y -= getHalfSize();
		else if ((align & 32) != 0)
			y -= getGlyphSize();
		// HCENTER (1) shifts right by 1, so x moves left by half the width (width 30 gives x -=
		// 15); RIGHT (8) shifts by 0, so x moves left by the full width.
		if ((align & 1 | align & 8) != 0)
			x -= getTextWidth(c, offset, length) >> (align & 1);
		for (int i=offset;i<offset+length;i++)	{
			// Characters missing from the charset map to offset 0, the first glyph.
			charIndex = getCharIndex(c[i]);
			// charIndex is a byte offset into the bitmap, and offsets from wideThreshold*glyphSize
			// onward belong to wide glyphs.
			if (charIndex >= wideThreshold * (glyphSize)) {
				drawGlyph(g, charIndex, x, y);							
			} else {
				drawHalfGlyph(g, charIndex, x, y);
			}
			// The advance comes from the char code through getCharWidth, not from the glyph that
			// was drawn.
			x += getCharWidth(c[i]);
		}
	}
	public static void drawString(Graphics g, String str, int offset, int length, int x, int y, int align) {
		char[] c = new char[length];
		for (int i=0;i<length;i++)
			c[i] = str.charAt(offset+i);
		drawChars(g, c, 0, length, x, y, align);
	}
	public static void drawStringAt(Graphics g, String str, int x, int y, int align) {
		drawString(g, str, 0, str.length(), x, y, align);
	}
	public static void drawStringColored(int c, Graphics g, String str, int x, int y, int align) {
		setColor(c);
		drawStringAt(g, str, x, y, align);
	}
	/**
	 * Reads one byte per row; set bits become opaque pixels in that row's palette colour, and
	 * clear bits become 0, which is fully transparent.
	 */
	private static void decodeGlyph(int glyphOffset, int[] intBuff, int pos) {
		byte b;
		for (int i=0;i<glyphSize;i++) {
			b = fontBitmap[glyphOffset++];
			for (int j=0;j<glyphSize/2;j++) {
				if ((b & BIT_MASKS[j]) == BIT_MASKS[j])
					intBuff[pos+j] = (0xff000000 | palette[i]);
				else
					intBuff[pos+j] = 0;
			}
			pos += glyphSize/2;
		}
	}
	private static void decodeWideGlyph(int glyphOffset, int[] intBuff, int pos) {
		byte b;
		for (int i=0;i<glyphSize;i++) {
			b = fontBitmap[glyphOffset++];
			for (int j=0;j<8;j++) {
				if ((b & BIT_MASKS[j]) == BIT_MASKS[j])
					intBuff[pos+j] = (0xff000000 | palette[i]);
				else
					intBuff[pos+j] = 0;
			}
			// The second byte covers the remaining glyphSize-8 columns, so wide glyphs need
			// glyphSize between 8 and 16 to stay within BIT_MASKS.
			b = fontBitmap[glyphOffset++];
			for (int j=0;j<glyphSize-8;j++) {
				if ((b & BIT_MASKS[j]) == BIT_MASKS[j])
					intBuff[pos+8+j] = (0xff000000 | palette[i]);
				else
					intBuff[pos+8+j] = 0;
			}
			pos += glyphSize;
		}
	}
	public static int getHalfSize() {
		return glyphSize >> 1;
	}
	/**
	 * Example with glyphSize 12 and threshold 100: position 5 gives 60, and position 102 gives
	 * 100*12 + 2*24 = 1248.
	 */
	private static int getCharIndex(char ch) {
		int rv;
		if ((rv = charset.indexOf(ch)) == -1)
			return 0;
		if (rv < wideThreshold)
			return rv * glyphSize;
		return wideThreshold * glyphSize + (rv - wideThreshold) * glyphSize * 2;
	}
	public static void setColor(int c) {
		for (int i=0;i<palette.length;i++)
			palette[i] = c;
	}
	/**
	 * Chars below code 256 count as half width.
	 */
	public static int getCharWidth(char c) {
		return (c < 256) ? glyphSize/2 : glyphSize;
	}
	public static int getTextWidth(char[] c, int offset, int length) {
		int rv = 0;
		for (int i=offset; i<offset+length; i++) {
			rv += getCharWidth(c[i]);
		}
		return rv;
	}
	public static int getGlyphSize() {
		return glyphSize;
	}
	/**
	 * Fills the box and draws a white outer border and a dark blue inner border. If an image is
	 * given, it is drawn at all four corners with different transforms and anchors (TOP|LEFT,
	 * TOP|RIGHT, BOTTOM|LEFT, BOTTOM|RIGHT).
	 */
	public static void drawDialogBox(Graphics g, int x, int y, int width, int height, Image img) {
		g.setColor(0x90d0f8);
		g.fillRect(x, y, width, height);
		g.setColor(0xffffff);
		g.drawRect(x, y, width, height);
		g.setColor(0x0850b0);
		g.drawRect(x+1, y+1, width-2, height-2);
		if (img != null) {
			g.drawImage(img, x, y, 20);
			ImageEffects.drawImageTransformed(g, img, x+width, y, 2, 24);
			ImageEffects.drawImageTransformed(g, img, x, y+height, 1, 36);
			ImageEffects.drawImageTransformed(g, img, x+width, y+height, 3, 40);
		}
	}
	public static void drawDialog(Graphics g) {
		// The box scales around its centre by |slideStep|/4. Example with boxX 10 and centerX 120:
		// a factor of 4/4 gives x = 10 + 115 - 115 = 10 and the full width screenWidth - 20, while
		// a factor of 0 gives x = 125 and zero size.
		drawDialogBox(g, boxX + (Input.centerX-boxX/2) - (Input.centerX-boxX/2)*Math.abs(slideStep)/4, boxY + dialogHeight/2 - (dialogHeight)*Math.abs(slideStep)/4/2, (Input.screenWidth-boxX*2)*Math.abs(slideStep)/4,
				dialogHeight*Math.abs(slideStep)/4, dialogIcon);
		// Text is drawn only while fully open, not during the slide.
		if (open)
			switch (dialogType) {
			case 0:
			case 1:				
				for (int i=0;i<lineCount;i++)
					drawStringColored(0, g, dialogLines[i], boxX + 8, boxY +8 + (glyphSize + 1) *i, 20);
				break;
			// The last line holds the title on the left and the button label right-aligned (anchor
			// 24).
			case 2:
				for (int i=0;i<lineCount-1;i++)
					drawStringColored(0, g, dialogLines[i], Input.centerX, boxY +8 + (glyphSize + 1) *i, 17);
				drawStringColored(0, g, dialogTitle, boxX + 8, boxY +8 + (glyphSize + 1) *(lineCount-1), 20);
				drawStringColored(0, g, dialogButton, Input.screenWidth-8-2, boxY +8 + (glyphSize + 1) *(lineCount-1), 24);
				break;
			}
	}
	/**
	 * Opening counts slideStep from 0 to 4, then sets open and jumps to -4. A key clears open, and
	 * the box then shrinks from -4 to 0. At 0 the dialog is reset, and SceneManager.reserved runs
	 * if the confirm key caused the close.
	 */
	public static void updateDialog() {
		if (open == false && slideStep < 4 && slideStep >= 0) {
			slideStep++;
			if (slideStep >= 4) {
				open = true;
				slideStep = -4;
			}
		}
		if (open == false && slideStep < 0) {
			slideStep++;
			if (slideStep >= 0) {
				resetDialog();
				if (pendingAction) {
					SceneManager.reserved();
					pendingAction = false;
				}
				return;
			}
					
		}
		// Keys are polled on every call, including during the slide; type 1 has no key case here.
		// For type 2, one mask confirms and sets pendingAction, while the other only closes.
		switch (dialogType) {
		case 0:
			if (Input.isHeld(16416)) {
				open = false;
			}
			break;
		case 2:
			if (Input.isHeld(32768)) {
				open = false;
				pendingAction = true;
			}
			if (Input.isHeld(65536)) {
				open = false;
			}
			break;
		}
	}
	/**
	 * Clears the slide state and the lines so the next dialog starts from step 0.
	 */
	public static void resetDialog() {
		slideStep = 0;
		dismissed = false;
		open = false;
		dialogLines = null;
	}		
}
