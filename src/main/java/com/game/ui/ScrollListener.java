/*
 * Receives a scroll bar position and a per-mille scroll rate from TextLayout.drawText.
 */
package com.game.ui;

public interface ScrollListener {
    public void onScroll(int xx, int yy, int scrollRate);
}
