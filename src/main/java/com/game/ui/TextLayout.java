/*
 * Draws the lines held by a ScrollText in one pass, then draws or reports a scroll indicator, then
 * moves the scroll state from held input. Line height comes from TextUtil.getLineStep, which sets
 * how many lines fit and how much vertical margin centres them. Lines containing the ScrollText
 * separator are drawn segment by segment, and with colorTags each separator span is parsed as a
 * color switch. Because scroll input is applied at the end of each call, every call advances
 * scrolling by at most one step.
 */
package com.game.ui;

import com.game.core.Input;

/**
 * TextLayout 
 * draw text in many style
 */
public class TextLayout {

	/**
	 * Uses the default font flag, no alignment, no color tags, scroll mode 1 and no listener, so a
	 * scroll bar is drawn when the lines overflow.
	 */
	public void drawText(ScrollText scrollText, int x, int y, int anchor, int spacing,
			int color, int highlightColor) {
		drawText(scrollText, x, y, anchor, false, spacing, false, false,
				1, null, color, highlightColor);
	}

	/**
	 * Draws the lines of the text. scrollMode selects how the text scrolls:
	 * 0 none, 1 by pixels (clipped), 2 by lines, 3 by pages.
	 */
	public void drawText(ScrollText scrollText, int x, int y, int anchor, boolean fontSize,
			int lineSpacing, boolean align, boolean colorTags, int scrollMode,
			ScrollListener scrollListener, int foreColor, int backColor) {

		int lineStep = TextUtil.getLineStep(fontSize, lineSpacing);
		// Adding lineSpacing lets the last line fit without its trailing gap; e.g. height 100,
		// spacing 2, step 12 gives 102 / 12 = 8 visible lines.
		int visibleLines = (scrollText.getHeight() + lineSpacing) / lineStep;
		int partShowLine = 0;
		if (!align) {
			// Splits the leftover height evenly above and below: (100 - 12 * 8) >> 1 = 2 pixels in
			// the example; with align the text starts at the top.
			partShowLine = (scrollText.getHeight() - lineStep * visibleLines) >> 1;
		}

		int yl = partShowLine;//起点Y坐标偏移, 正文Y偏移
		if (scrollMode == 1) {//create new clip
			// The clip spans a fixed width of 240 and the height minus both margins, so
			// pixel-scrolled lines are cut at the band edges.
			TextUtil.setClip(Input.graphics, 0, y + partShowLine, 240, scrollText.getHeight() - (partShowLine << 1));
		}
		// Starts each draw from the same color so colorTags toggles in setColor begin from a known
		// state.
		scrollText.resetColor();
		for (int i = 0; i < scrollText.getLineCount(); i++) {
			int xl = 0;//起点偏移

			// With a separator, the segment scan below runs for every line, visible or not, so
			// color switches from hidden lines still carry forward.
			if (scrollText.getSeparator() != null) {
				int k;
				boolean visible = false;
				if (scrollMode == 0) {
					// Mode 0 does not shift lines: every line below scrollLine + visibleLines is
					// drawn at its natural row.
					if (i < (scrollText.getScrollLine() + visibleLines)) {
						visible = true;
					}
				} else if (scrollMode == 1) {
					// Visible when the line's top is above the band's bottom edge and its glyph
					// bottom, step minus spacing, is below the band's top; scrollOffset is kept at
					// or below zero.
					if ((y + partShowLine + scrollText.getScrollOffset()
							+ lineStep * i) < (y + scrollText.getHeight() - partShowLine)
							&& (scrollText.getScrollOffset() + lineStep * i + lineStep - lineSpacing) > 0) {
						visible = true;
						yl = partShowLine + scrollText.getScrollOffset();
					}
				} else if (scrollMode == 2) {
					// Modes 2 and 3 shift the text up by scrollLine rows so the first shown line
					// lands at the top margin.
					if (i >= scrollText.getScrollLine() && i < scrollText.getScrollLine() + visibleLines) {
						visible = true;
						yl = partShowLine - lineStep * scrollText.getScrollLine();
					}
				} else if (scrollMode == 3) {
					if ((i >= scrollText.getScrollLine()) && (i < scrollText.getScrollLine() + visibleLines)) {
						visible = true;
						yl = partShowLine - lineStep * scrollText.getScrollLine();
					}
				}
				if(visible) {
					k = TextUtil.getLineWidth(scrollText.getLine(i), scrollText.getSeparator(), scrollText.isWrapWords(), fontSize, colorTags);
					// Anchor 17 is HCENTER|TOP and 24 is RIGHT|TOP in MIDP Graphics, so the line
					// is moved left by half or all of its measured width.
					xl = (anchor == 17) ? -(k >> 1) : (anchor == 24) ? -k : 0;
				}
				int str_len = scrollText.getLine(i).length();
				int tempsw = TextUtil.getSeparatorLength(scrollText.getSeparator(), scrollText.isWrapWords());
				int startPos = 0;
				int endPos = 0;
				// An empty line has length 0, so nothing is drawn; otherwise each pass draws the
				// text up to the next separator, or to the end.
				while (endPos < str_len) {
					endPos = scrollText.getLine(i).indexOf(scrollText.getSeparator(), startPos);
					if (endPos == -1) {
						endPos = str_len;
					}
					if (visible) {
						TextUtil.drawString(scrollText.getLine(i).substring(startPos, endPos), x + xl, y + yl + lineStep * i,20, fontSize, foreColor, backColor);
					}
					if (endPos < str_len) {
						if (visible) {
							xl += TextUtil.stringWidth(scrollText.getLine(i).substring(startPos, endPos), fontSize);
						}
						// Skips the separator's length, so the span between endPos and startPos is
						// exactly the separator, which colorTags parses into a color.
						startPos = endPos + tempsw;
						if (colorTags) {
							scrollText.setColor(TextUtil.parseColor(
									scrollText.getLine(i).substring(endPos, startPos),
									scrollText.getSeparator(),
									scrollText.isWrapWords()));// 字符高亮相关
						}
					}
				}
			} else {
				// Same visibility rules as above, but hidden lines are skipped outright and the
				// whole line is drawn in one call with anchor 20, LEFT|TOP.
				if (scrollMode == 0) {
					if (i >= (scrollText.getScrollLine() + visibleLines)) {
						continue;
					}
				} else if (scrollMode == 1) {
					if ((y + partShowLine + scrollText.getScrollOffset()
							+(lineStep) * i) >= (y + scrollText.getHeight() - partShowLine)
							|| (scrollText.getScrollOffset() + lineStep * i + lineStep - lineSpacing) <= 0) {
						continue;
					}
					yl = partShowLine + scrollText.getScrollOffset();
				} else if (scrollMode == 2) {
					if(i < scrollText.getScrollLine() || i >= scrollText.getScrollLine() + visibleLines) {
						continue;
					}
					yl = partShowLine - lineStep * scrollText.getScrollLine();
				} else if (scrollMode == 3) {
					if((i < scrollText.getScrollLine()) || (i >= scrollText.getScrollLine() + visibleLines)) {
						continue;
					}
					yl = partShowLine - lineStep * scrollText.getScrollLine();
				}
				int k = TextUtil.getLineWidth(scrollText.getLine(i), scrollText.getSeparator(), scrollText.isWrapWords(), fontSize, colorTags);
				int j = (anchor == 17) ? -(k >> 1) : (anchor == 24) ? -k : 0;
				TextUtil.drawString(scrollText.getLine(i), x + j, y + yl + lineStep * i, 20, fontSize, foreColor, backColor);
			}

		}

		if (scrollMode == 1) {
			// The mode 1 clip is undone before the scroll indicator is drawn.
			TextUtil.restoreClip(Input.graphics);
		}

		//绘制滚动条
		if (scrollText.getLineCount() > visibleLines && scrollMode != 0) {
			// Only reached when there are more lines than fit and scrolling is on, which keeps the
			// mode 2 divisor lineCount - visibleLines above zero.
			if (scrollListener == null) {
				if (scrollMode == 1) {
					// The bar's x is the box's left edge, after anchor adjustment, plus the width,
					// so it sits at the right edge of the text box; position and total are in
					// pixels here.
					TextUtil.drawScrollBar(x + (anchor == 17 ? -(scrollText.getWidth() >> 1) : anchor == 24 ? -scrollText.getWidth() : 0) + scrollText.getWidth(), y + partShowLine, scrollText.getLineHeight(), scrollText.getHeight() - (partShowLine << 1), Math.abs(scrollText.getScrollOffset()), scrollText.getHeight() - (partShowLine << 1), scrollText.getLineCount() * lineStep, scrollText.getHighlightColor());
				} else if (scrollMode == 2) {
					TextUtil.drawScrollBar(x + (anchor == 17 ? -(scrollText.getWidth() >> 1) : anchor == 24 ? -scrollText.getWidth() : 0) + scrollText.getWidth(), y + partShowLine, scrollText.getLineHeight(), scrollText.getHeight() - (partShowLine << 1), scrollText.getScrollLine(), visibleLines, scrollText.getLineCount(), scrollText.getHighlightColor());
				} else if (scrollMode == 3) {
					// The total is rounded up to whole pages: 17 lines with 8 visible gives (2 +
					// 1) * 8 = 24.
					TextUtil.drawScrollBar(x + (anchor == 17 ? -(scrollText.getWidth() >> 1) : anchor == 24 ? -scrollText.getWidth() : 0) + scrollText.getWidth(), y + partShowLine, scrollText.getLineHeight(), scrollText.getHeight() - (partShowLine << 1), scrollText.getScrollLine(), visibleLines, (scrollText.getLineCount() / visibleLines + (scrollText.getLineCount() % visibleLines > 0 ? 1 : 0)) * visibleLines, scrollText.getHighlightColor());
				}
			}
			else {
				if (scrollMode == 1) {
					// Rate is the scrolled distance over the scrollable distance, times 1000; e.g.
					// offset -54 of 108 scrollable pixels gives 500.
					scrollListener.onScroll(x + (anchor == 17 ? -(scrollText.getWidth() >> 1) : anchor == 24 ? -scrollText.getWidth() : 0) + scrollText.getWidth(), y + partShowLine, (Math.abs(scrollText.getScrollOffset()) * 1000 / (scrollText.getLineCount() * lineStep - (scrollText.getHeight() - (partShowLine << 1)))));
				} else if (scrollMode == 2) {
					scrollListener.onScroll(x + (anchor == 17 ? -(scrollText.getWidth() >> 1) : anchor == 24 ? -scrollText.getWidth() : 0) + scrollText.getWidth(), y + partShowLine, (scrollText.getScrollLine() * 1000 / (scrollText.getLineCount() - visibleLines)));
				} else if (scrollMode == 3) {
					// With the 24-line page total, 24 - 8 = 16 scrollable lines, so scrollLine 16
					// reports 1000.
					scrollListener.onScroll(x + (anchor == 17 ? -(scrollText.getWidth() >> 1) : anchor == 24 ? -scrollText.getWidth() : 0) + scrollText.getWidth(), y + partShowLine, (scrollText.getScrollLine() * 1000 / ((scrollText.getLineCount() / visibleLines + (scrollText.getLineCount() % visibleLines > 0 ? 1 : 0)) * visibleLines - visibleLines)));
				}
			}

			//处理动态上下滚动
			if (Input.isHeld(2048)
					|| Input.isHeld(256) || TextUtil.scrollDirection == 2) {
				// This input group, or scrollDirection 2, moves toward the end of the text; the
				// clamp keeps the last line at the band's bottom.
				if (scrollMode == 1) {
					scrollText.scrollPixels(-5);
					// Lowest offset is visible height minus total height: 96 - 17 * 12 = -108 in
					// the example.
					if (scrollText.getScrollOffset() < scrollText.getHeight() - (partShowLine << 1) - (scrollText.getLineCount() * lineStep)) {
						scrollText.setScrollOffset(scrollText.getHeight() - (partShowLine << 1) - (scrollText.getLineCount() * lineStep));
					}
				} else if (scrollMode == 2) {
					scrollText.scrollLines(1);
					if (scrollText.getScrollLine() + visibleLines >= scrollText.getLineCount()) {
						scrollText.setScrollLine(scrollText.getLineCount() - visibleLines);
					}
				} else if (scrollMode == 3) {
					// Moves a whole page and steps back if that passes the last line, so the last
					// page may show fewer lines.
					scrollText.scrollLines(visibleLines);
					if (scrollText.getScrollLine() >= scrollText.getLineCount()) {
						scrollText.scrollLines(-visibleLines);
					}
				}
			} else if (Input.isHeld(1024)
					|| Input.isHeld(4) || TextUtil.scrollDirection == 1) {
				// The other input group, or scrollDirection 1, moves toward the start; each mode
				// clamps at the top.
				if (scrollMode == 1) {
					scrollText.scrollPixels(5);
					if (scrollText.getScrollOffset() > 0) {
						scrollText.setScrollOffset(0);
					}
				} else if (scrollMode == 2) {
					scrollText.scrollLines(-1);
					if (scrollText.getScrollLine() < 0) {
						scrollText.setScrollLine(0);
					}
				} else if (scrollMode == 3) {
					scrollText.scrollLines(-visibleLines);
					if (scrollText.getScrollLine() < 0) {
						scrollText.setScrollLine(0);
					}
				}
			}
		}
	}
}
