/*
 * Shows a block of text as a scrollable panel with a thin scrollbar. drawPanel re-wraps the text
 * into lines only when its hash differs from textHash, then draws every line shifted up by
 * scrollPos lines, and drawStyledText handles the inline colour markers. Key presses in update
 * move scrollPos one line at a time within 0..maxScroll, which updateMaxScroll derives from the
 * wrapped line count.
 */
package app.screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.ui.widget.Widget;
import com.game.core.Input;

public class ScrollText extends Widget {
    private static final int COLOR_BAR_THUMB = 0x053F4C;
    private static final int COLOR_BAR_TRACK = 0x0A7991;

    private Vector lines;
    private StringBuffer lineBuffer;
    private String text;

    private int textHash = -1;
    private int lineCount;
    private int scrollPos;
    private int maxScroll;
    private int viewWidth;
    private int viewHeight;
    private boolean scrollable;
    private byte visibleLines;
    private short thumbHeight;
    /**
     * Pixels the thumb moves per scrolled line; drawScrollbar only ever lowers it, so it stays
     * reduced on later draws.
     */
    private byte scrollStep = 7;
    public int lineHeight;

    public void render(Graphics g) {
        super.render(g);
        drawPanel(g, 0, 20, 240, 300);
    }

    public void update() {
        if (Input.isPressed(1028)) {
            scrollUp();
        } else if (Input.isPressed(2304)) {
            scrollDown();
        } else if (Input.isPressed(65536)) {
            Input.changeState((byte) 4, (byte) 0);
        }
    }

    private void reset() {
        lines.removeAllElements();
        lineBuffer.delete(0, lineBuffer.length());
        lineCount = 0;
        maxScroll = 0;
        scrollPos = 0;
        scrollable = false;
    }

    private boolean updateMaxScroll() {
        // Scrolling is needed only when the total text height exceeds the view. maxScroll is the
        // overflow rounded up to whole lines: 25 lines of 16 px with viewHeight 300 give (400 + 15
        // - 300) / 16 = 7, and at scrollPos 7 the last line ends at 288. When the text fits,
        // maxScroll keeps the 0 set by reset.
        scrollable = lineCount * lineHeight > viewHeight;
        if (scrollable) {
            maxScroll = (lineCount * lineHeight + lineHeight - 1 - viewHeight) / lineHeight;
        }
        return scrollable;
    }

    private void drawPanel(Graphics g, int x, int y, int w, int h) {
        char separator = '|';
        boolean reuseScrollPos = false;

        g.setColor(Palette.highlightColors[0]);

        // Re-split the text into lines only when it has changed
        if (text != null && !text.equals("") && text.hashCode() != textHash) {
            reset();
            viewWidth = w - 6;
            viewHeight = h;
            // The 6 px taken from w leave room for the scrollbar, and lines wrap one space width
            // short of the text area.
            int maxWidth = viewWidth - Input.spaceWidth;

            for (int i = 0; i < text.length(); ++i) {
                boolean isSeparator = false;
                if (text.charAt(i) == separator) {
                    isSeparator = true;
                } else {
                    lineBuffer.append(text.charAt(i));
                }
                // A line is pushed when the buffer grows too wide, at the last character, or at a
                // '|'. The character that crosses the width limit stays on the pushed line, and a
                // '|' met with an empty buffer yields an empty line.
                if (Input.font.stringWidth(lineBuffer.toString()) > maxWidth || text.length() - 1 == i || isSeparator) {
                    lines.addElement(lineBuffer.toString());
                    lineBuffer.delete(0, lineBuffer.length());
                }
            }

            lineCount = lines.size();
            updateMaxScroll();
            textHash = text.hashCode();
            if (reuseScrollPos) {
                scrollPos = maxScroll;
            }
        }

        // The clip covers the text area and the scrollbar column with one pixel of margin, so
        // lines scrolled above y or below y + viewHeight are cut off even though every line is
        // drawn.
        g.setClip(x - 1, y - 1, viewWidth + 7 + 2, viewHeight + 2);

        for (int i = 0; i < lines.size(); ++i) {
            String line = lines.elementAt(i).toString();
            drawStyledText(line, 5 + x, y + i * lineHeight - scrollPos * lineHeight, Palette.highlightColors[1], g);
        }

        // Holds the total number of wrapped lines, not only those inside the view.
        visibleLines = (byte) lines.size();
        drawScrollbar(g, x, y);
    }

    // U+042F followed by a digit selects a palette colour, U+03A8 restores the default colour
    private static void drawStyledText(String text, int x, int y, int defaultColor, Graphics g) {
        // Lines with no colour marker and no space are drawn whole at TOP|LEFT (20) in the colour
        // already set. Other lines go character by character, so markers can switch colour and
        // spaces advance by Input.spaceWidth.
        if (text.indexOf(1071) < 0 && text.indexOf(936) < 0 && text.indexOf(32) < 0) {
            g.drawString(text, x, y, 20);
            return;
        }

        int color = 0;

        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (ch == 1071 && i < text.length() - 1) {
                // The character after the marker is consumed and picks the palette entry: ASCII
                // '1' gives index 0. If that is out of range, it is read as a full-width digit,
                // where U+FF11 gives index 0. Any other character falls back to defaultColor.
                int idx = text.charAt(++i) - 49;
                if (idx < 0 || idx >= Palette.paletteColors.length) {
                    idx = text.charAt(i) - 65297;
                }
                if (idx >= 0 && idx < Palette.paletteColors.length) {
                    g.setColor(Palette.paletteColors[idx]);
                } else {
                    g.setColor(defaultColor);
                }
            } else if (ch == 936) {
                g.setColor(defaultColor);
            } else {
                g.drawChar(ch, x, y, 20);
                if (ch == ' ') {
                    x += Input.spaceWidth;
                } else {
                    x += Input.font.charWidth(ch);
                }
            }
        }
    }

    private void drawScrollbar(Graphics g, int x, int y) {
        if (!scrollable) {
            return;
        }

        g.setColor(COLOR_BAR_TRACK);
        g.fillRect(x + viewWidth + 2, y + 7, 2, viewHeight - 12);

        // Shrinks the step until the thumb's full travel fits in viewHeight - 24; for example,
        // with viewHeight 300 and maxScroll 40, 7 * 40 = 280 > 276, so the step drops to 6.
        while (scrollStep * maxScroll > viewHeight - 24) {
            scrollStep--;
        }

        // The thumb takes the track height left after that travel, with a minimum of 10 px: 300 -
        // 14 - 40 * 6 = 46.
        thumbHeight = (short) (viewHeight - 14 - maxScroll * scrollStep);
        if (thumbHeight < 10) {
            thumbHeight = 10;
        }

        g.setColor(COLOR_BAR_THUMB);
        g.fillRect(x + viewWidth + 2, y + 7 + scrollPos * scrollStep, 2, thumbHeight);
    }

    private void scrollUp() {
        // Each press moves one line and is clamped to 0..maxScroll; nothing moves while the text
        // fits.
        if (scrollable) {
            --scrollPos;
            if (scrollPos < 0) {
                scrollPos = 0;
            }
        }
    }

    private void scrollDown() {
        if (scrollable) {
            ++scrollPos;
            if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            }
        }
    }

    public ScrollText() {
        lineHeight = 4 + (byte) Input.fontHeight;
        lines = new Vector();
        lineBuffer = new StringBuffer();
        // '|' ends a line, U+042F followed by a digit selects a palette colour, and U+03A8
        // restores the default colour, as drawStyledText reads them.
        text = "\u042f5\u03a8\u6e38\u620f\u540d\u79f0\uff1a|\u042f2\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f7\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8|" +
                "\u6e38\u620f\u540d\u79f0\uff1a|\u042f8\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f1\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8|" +
                "\u6e38\u620f\u540d\u79f0\uff1a|\u042f5\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f5\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8|" +
                "\u6e38\u620f\u540d\u79f0\uff1a|\u042f5\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f5\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8|" +
                "\u6e38\u620f\u540d\u79f0\uff1a|\u042f5\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f5\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8|" +
                "\u6e38\u620f\u540d\u79f0\uff1a|\u042f5\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f5\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8|" +
                "\u6e38\u620f\u540d\u79f0\uff1a|\u042f5\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f5\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8|" +
                "\u6e38\u620f\u540d\u79f0\uff1a|\u042f5\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f5\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8|" +
                "\u6e38\u620f\u540d\u79f0\uff1a|\u042f5\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f5\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8|" +
                "\u6e38\u620f\u540d\u79f0\uff1a|\u042f5\u8d85\u7ea7\u739b\u5229\u4e9a2012\u03a8|" +
                "\u6e38\u620f\u5382\u5546\uff1a|\u042f5\u661f\u6cb3\u6e38\u620f\u5de5\u4f5c\u5ba4\u03a8";
    }
}
