package com.game.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.game.core.Input;

/**
 * TextUtil
 * text helpers of ScrollText and TextLayout.
 * fontSize: false the default font, true the large one.
 * A separator is a colour tag inside a line; with the wrap flag one digit follows it,
 * the index of the colour in TextStyles.colors.
 */
public class TextUtil {
	// touch drag: 0 none, 1 up, 2 down
	public static int scrollDirection = 0;

	private static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	private static int clipX, clipY, clipW, clipH;

	private static Font getFont(boolean fontSize) {
		return fontSize ? largeFont : Input.font;
	}

	public static int stringWidth(String str, boolean fontSize) {
		return getFont(fontSize).stringWidth(str);
	}

	/**
	 * @return the distance between two lines
	 */
	public static int getLineStep(boolean fontSize, int lineSpacing) {
		return getFont(fontSize).getHeight() + lineSpacing;
	}

	// keeps the current clip until restoreClip
	public static void setClip(Graphics g, int x, int y, int w, int h) {
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();
		g.setClip(x, y, w, h);
	}

	public static void restoreClip(Graphics g) {
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * @return the length of a colour tag in the text
	 */
	public static int getSeparatorLength(String separator, boolean wrap) {
		return separator.length() + (wrap ? 1 : 0);
	}

	/**
	 * @return the colour of the tag
	 */
	public static int parseColor(String tag, String separator, boolean wrap) {
		return TextStyles.colors[wrap ? tag.charAt(separator.length()) - '0' : 0];
	}

	/**
	 * @return the drawn width of a line, without its colour tags
	 */
	public static int getLineWidth(String line, String separator, boolean wrap, boolean fontSize, boolean colorTags) {
		if (separator == null) {
			return stringWidth(line, fontSize);
		}
		int w = 0;
		int start = 0;
		int end;
		while ((end = line.indexOf(separator, start)) != -1) {
			w += stringWidth(line.substring(start, end), fontSize);
			start = end + getSeparatorLength(separator, wrap);
		}
		return w + stringWidth(line.substring(start), fontSize);
	}

	/**
	 * draws the string over its shadow in backColor; the colour set by a tag
	 * (ScrollText.setColor) is kept, otherwise foreColor is used.
	 */
	public static void drawString(String str, int x, int y, int anchor, boolean fontSize, int foreColor, int backColor) {
		Graphics g = Input.graphics;
		int color = g.getColor();
		g.setFont(getFont(fontSize));
		g.setColor(backColor);
		g.drawString(str, x + 1, y + 1, anchor);
		g.setColor(color == 0 ? foreColor : color);
		g.drawString(str, x, y, anchor);
		g.setColor(color);
	}

	/**
	 * draws a scroll bar on the right of the text.
	 * 
	 * @param barWidth the width of the bar
	 * @param barHeight the height of the bar
	 * @param pos the scroll position
	 * @param visible the visible part
	 * @param total the whole length, in the unit of pos
	 */
	public static void drawScrollBar(int x, int y, int barWidth, int barHeight, int pos, int visible, int total, int color) {
		Graphics g = Input.graphics;
		g.setColor(color);
		g.drawRect(x, y, barWidth - 1, barHeight - 1);
		g.fillRect(x, y + barHeight * pos / total, barWidth, barHeight * visible / total);
	}

	/**
	 * splits the text at lineSep and wraps the lines to width.
	 */
	public static String[] splitLines(String text, String lineSep, int width, boolean fontSize) {
		return splitWords(text, lineSep, null, false, width, fontSize);
	}

	/**
	 * splits the text at lineSep and wraps the lines to width; colour tags
	 * (wordSep) take no width and are not broken.
	 */
	public static String[] splitWords(String text, String lineSep, String wordSep, boolean wrap, int width, boolean fontSize) {
		Font font = getFont(fontSize);
		Vector v = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(lineSep, start);
			if (end == -1) {
				end = text.length();
			}
			int lineStart = start;
			int w = 0;
			for (int i = start; i < end; i++) {
				if (wordSep != null && text.startsWith(wordSep, i)) {
					i += getSeparatorLength(wordSep, wrap) - 1;
					continue;
				}
				int cw = font.charWidth(text.charAt(i));
				if (w + cw > width && i > lineStart) {
					v.addElement(text.substring(lineStart, i));
					lineStart = i;
					w = 0;
				}
				w += cw;
			}
			v.addElement(text.substring(lineStart, end));
			start = end + lineSep.length();
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		return lines;
	}
}
