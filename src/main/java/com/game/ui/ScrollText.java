package com.game.ui;

import com.game.core.Input;

/**
 * ScrollText
 */
public class ScrollText {
	private String[] lines;
	private int width;
	private int height;
	private int scrollLine;
	private int scrollOffset;
	private int lineHeight = 10;
	private String separator;
	private boolean wrapWords;
	private int color;
	private int previousColor;
	private int highlightColor;
	private int leftPadding;
	private int topPadding;
	private int scrollStep = 5;
	private int extraPadding;
	private int maxLines = 2;

	/**
	 * set the text to be displayed as a single line and reset the scroll state.
	 * 
	 * @param text the text that will be displayed
	 */
	public void setText(String text) {
		// The whole text becomes one line and the layout fields are zeroed. A layout call must
		// follow to split it.
		lines = new String[1];
		lines[0] = text;
		scrollLine = 0;
		scrollOffset = 0;
		width = 0;
		height = 0;
		leftPadding = 0;
		topPadding = 0;
		extraPadding = 0;
		maxLines = 0;
	}

	/**
	 * 
	 * set the text area size, using "\\n" as line separator.
	 * 
	 * @param width the text width
	 * @param height the text height
	 * @see setSizeWithSeparator
	 */
	public void setSize(int width, int height) {
		// The separator is the two characters backslash and n, not a newline character.
		setSizeWithSeparator(width, height, "\\n");
	}

	/**
	 * 
	 * set the text area size and the line separator
	 * 
	 * @param width the text width
	 * @param height the text height
	 * @param lineSep the line separator
	 * @see setTextWrap
	 */
	public void setSizeWithSeparator(int width, int height, String lineSep) {
		// emptyString is null, so this path splits on lineSep only.
		setTextWrap(width, height, lineSep, TextStyles.emptyString, false);
	}

	/**
	 * set the wrap line style
	 * 
	 * @param width the text width
	 * @param height the text height
	 * @param lineSep the line separator
	 * @param wordSep the word separator
	 * @param wrapWords the wrap flag passed on with the word separator
	 * @see setTextLayout
	 */
	public void setTextWrap(int width, int height, String lineSep, String wordSep,
			boolean wrapWords) {
		setTextLayout(width, height, false, lineSep, wordSep, wrapWords, true);
	}

	/**
	 * set the text line style
	 * 
	 * @param width the text width
	 * @param height the text height
	 * @param fontSize the font flag
	 * @param lineSep the line separator
	 * @param wordSep the word separator; if null, only lineSep splits the text
	 * @param wrapWords the wrap flag passed on with the word separator
	 * @param moveWordToNextWrap if true, the current lines are joined with lineSep before splitting
	 */
	public void setTextLayout(int width, int height, boolean fontSize, String lineSep,
			String wordSep, boolean wrapWords, boolean moveWordToNextWrap) {
		this.width = width;
		this.height = height;
		splitLines(width, fontSize, lineSep, wordSep, wrapWords, moveWordToNextWrap);
	}

	/**
	 * split the text into lines
	 * 
	 * @param width the maximum width of the lines
	 * @param fontSize the font flag
	 * @param lineSep the line separator
	 * @param wordSep the word separator
	 * @param wrapWords the wrap flag passed on with the word separator
	 */
	public void splitLines(int width, boolean fontSize, String lineSep,
			String wordSep, boolean wrapWords, boolean moveWordToNextWrap) {
		String text = "";
		// The current lines are joined first, so a repeated layout call re-splits already split
		// text. Without moveWordToNextWrap they are joined with no separator.
		for (int i = 0; i < getLineCount(); i++) {
			text += lines[i];
			if (moveWordToNextWrap && i != getLineCount() - 1) {
				text += lineSep;
			}
		}
		for (int i = 0; i < getLineCount(); i++) {
			lines[i] = null;
		}
		lines = null;
		// Stored before splitting. A null separator makes TextLayout draw each line whole.
		setSeparator(wordSep, wrapWords);
		if (wordSep == null) {
			lines = TextUtil.splitLines(text, lineSep, width, fontSize);
		} else {
			lines = TextUtil.splitWords(text, lineSep, wordSep, wrapWords, width,fontSize);
		}
	}

	/**
	 * get a line of text
	 * 
	 * @param index the ID of the line
	 * @return the line whose id is index, or "" if there is none
	 */
	public String getLine(int index) {
		// Out-of-range indexes return "", so callers can call length() without a null check.
		if ((index < 0) || (index >= getLineCount())) {
			return "";
		} else {
			return lines[index];
		}
	}

	/**
	 * get the number of text lines
	 * 
	 * @return the number of lines
	 */
	public int getLineCount() {
		return (lines == null ? 0 : lines.length);
	}

	private void setSeparator(String separator, boolean wrapWords) {
		this.separator = separator;
		this.wrapWords = wrapWords;
	}

	// switches to the given color, or back to the previous one if it is already set
	protected void setColor(int color) {
		// Setting the current color again switches back to the previous one. For example, tag A
		// then tag A restores the color that was active before A.
		if (this.color == color) {
			this.color = previousColor;
		} else {
			previousColor = this.color;
			this.color = color;
		}
		Input.graphics.setColor(this.color);
	}

	protected void resetColor() {
		// Black, since Graphics.setColor ignores the top byte. drawText resets here so tag
		// toggling starts from the same color each frame.
		color = 0xff000000;
		Input.graphics.setColor(color);
	}

	// get{attribute}
	protected int getLineHeight() {
		return lineHeight;
	}

	protected int getWidth() {
		return width;
	}

	protected int getHeight() {
		return height;
	}

	protected String getSeparator() {
		return separator;
	}

	protected boolean isWrapWords() {
		return wrapWords;
	}

	// Position & offset
	protected int getScrollLine() {
		return scrollLine;
	}

	protected void setScrollLine(int scrollLine) {
		// Not clamped here; TextLayout clamps after each scroll step.
		this.scrollLine = scrollLine;
	}

	protected void scrollLines(int delta) {
		setScrollLine(getScrollLine() + delta);
	}

	protected int getScrollOffset() {
		return scrollOffset;
	}

	protected void setScrollOffset(int scrollOffset) {
		// In pixel mode the offset stays between 0 and a negative limit set by TextLayout.
		this.scrollOffset = scrollOffset;
	}

	protected void scrollPixels(int delta) {
		setScrollOffset(getScrollOffset() + delta);
	}

	protected int getHighlightColor() {
		return highlightColor;
	}
}
