/*
 * Menu screen over a diagonally drifting checkerboard of two alternating tiles beneath a header
 * strip. On top it draws either a ten-line window onto 38 strings from TextDialog table 3 or a
 * scrolling title. update() advances the scroll and then reads keys; render() draws tiles, the
 * current mode's content and two corner labels. mode and cursor are the state shared between input
 * and drawing.
 */
package app.screen;

import game.splash.Placeholder;
import com.game.ui.ScrollText;
import com.game.ui.TextLayout;
import com.game.core.Input;
import com.landerex.TextDialog;
import app.res.GameRes;
import game.ui.widget.Widget;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen2 extends Widget {
    public ScrollText titleBar;
    public TextLayout menuCursorSet;
    String title;
    public int mode;
    private int baseTile;
    private Image tileImage;
    private int tileHeight;
    private int tileWidth;
    private int rowCount;
    private int colCount;
    private int screenWidth;
    private int scrollX;
    private int scrollY;
    private int offsetX;
    Image currentTile;
    private int lastScroll;
    private int cursor;
    /**
     * Largest cursor value. The list shows items cursor to cursor+9, so 20 keeps the last index at
     * 29, inside the 38 loaded items.
     */
    private static int maxCursor = 20;
    String[] items;

    public MenuScreen2() {
        new Placeholder();
        this.title = TextDialog.readString(5, 2);
        this.baseTile = 17;
        this.tileImage = GameRes.getMenuImage(this.baseTile);
        this.tileHeight = this.tileImage.getHeight();
        this.tileWidth = this.tileImage.getWidth();
        this.rowCount = Input.screenHeight / this.tileHeight;
        this.colCount = Input.screenHeight / this.tileWidth;
        this.screenWidth = Input.screenWidth;
        this.scrollX = 0;
        this.scrollY = 0;
        this.offsetX = 0;
        this.currentTile = null;
        this.lastScroll = 0;
        this.cursor = 0;
        this.items = new String[38];
        loadItems();
        if (this.titleBar == null) {
            this.titleBar = new ScrollText();
        }
        if (this.menuCursorSet == null) {
            this.menuCursorSet = new TextLayout();
        }

        this.titleBar.setText(this.title);
        this.titleBar.setSize(Input.screenWidth + 80, Input.screenHeight - 70);
    }

    // Draws the top strip, then a scrolling checkerboard of alternating tiles in two interleaved passes.
    private void drawTiles(Graphics g) {
        this.currentTile = GameRes.getMenuImage(20);
        // Integer division: if the screen width is not a multiple of the strip tile's width, the
        // last partial tile is not drawn.
        for (int x = 0; x < this.screenWidth / this.currentTile.getWidth(); x++) {
            g.drawImage(this.currentTile, this.currentTile.getWidth() * x, 0, 0);
        }
        // The first pass fills even grid cells and the second fills the odd ones, one tile further
        // in each direction. Both passes shift by -scrollX in x and +scrollX in y, which gives the
        // diagonal drift.
        for (int x2 = -this.rowCount + 1; x2 < this.rowCount; x2++) {
            for (int y = -this.colCount + 1; y < this.colCount; y++) {
                // Variant 0 or 1 picks image 17 or 18 by index parity: (0,0) gives 1^1 = 0 and
                // (1,0) gives 0^1 = 1.
                int tileVariant = ((x2 + 1) & 1) ^ ((y + 1) & 1);
                this.currentTile = GameRes.getMenuImage(this.baseTile + tileVariant);
                g.drawImage(this.currentTile, ((2 * x2) * this.tileWidth) - this.scrollX + this.offsetX, ((2 * y) * this.tileHeight) + this.scrollX + this.scrollY, 20);
            }
        }
        for (int x3 = -this.rowCount + 1; x3 < this.rowCount; x3++) {
            for (int y2 = -this.colCount + 1; y2 < this.colCount; y2++) {
                int tileVariant2 = ((x3 + 1) & 1) ^ ((y2 + 1) & 1);
                this.currentTile = GameRes.getMenuImage(this.baseTile + tileVariant2);
                g.drawImage(this.currentTile, (((x3 * 2) + 1) * this.tileWidth) - this.scrollX + this.offsetX, (((y2 * 2) + 1) * this.tileHeight) + this.scrollX + this.scrollY, 20);
            }
        }
    }

    private void advanceScroll() {
        this.scrollX++;
        // lastScroll is set to scrollX only after scrollX is zeroed, so it stays 0 and the scroll
        // wraps at twice the tile width. A 16 px tile wraps from 32 back to 0.
        if (this.scrollX - this.lastScroll >= this.tileWidth * 2) {
            this.scrollX = 0;
            this.lastScroll = this.scrollX;
        }
    }

    private void drawList(Graphics g) {
        TextDialog.drawStringColored(0, g, TextDialog.readString(8, 10),
                Input.screenWidth / 2, (Input.centerY * 13) / 80, 3);
        g.setColor(7555602);
        // The 8 px dot on the right edge moves 5 px per cursor step, so cursor positions 0 to 20
        // span 100 px.
        g.fillArc(Input.screenWidth - 8, (Input.centerY / 2) + (this.cursor * 5), 8, 8, 0, 360);
        for (int i = 0; i < 10; i++) {
            TextDialog.drawStringColored(251658240, g, this.items[this.cursor + i],
                    Input.centerX / 8, (Input.centerY / 2) + (i * 20), 20);
        }
    }

    public void drawTitle(Graphics g) {
        this.menuCursorSet.drawText(this.titleBar, Input.centerX / 8, 50, 0, 5, 0, 2);
    }

    private void loadItems() {
        for (int i = 0; i < 38; i++) {
            this.items[i] = TextDialog.readString(3, i);
        }
    }

    /**
     * The mode key is tested on its own, so it can act together with a move. The other keys form
     * one else-if chain, so only one of back, up or down acts per call. Holding a direction moves
     * one item every update, clamped to 0..maxCursor.
     */
    public void handleInput() {
        if (Input.isPressed(32768)) {
            if (mode == 0) {
                mode = 1;
            } else {
                mode = 0;
            }
        }
        if (Input.isPressed(65536)) {
            // In Input state 9 the screen hides itself instead of switching Input to state 4.
            if (Input.state == 9) {
                hide();
            } else {
                Input.changeState((byte) 4, (byte) 0);
            }
        } else if (Input.isPressed(1028)) {
            this.cursor--;
            if (this.cursor < 0) {
                this.cursor = 0;
            }
        } else if (Input.isPressed(2304)) {
            this.cursor++;
            if (this.cursor > maxCursor) {
                this.cursor = maxCursor;
            }
        } else if (Input.isHeld(1028)) {
            this.cursor--;
            if (this.cursor < 0) {
                this.cursor = 0;
            }
        } else if (Input.isHeld(2304)) {
            this.cursor++;
            if (this.cursor > maxCursor) {
                this.cursor = maxCursor;
            }
        }
    }

    public void update() {
        super.update();
        advanceScroll();
        handleInput();
    }

    /**
     * Scrolls without reading keys.
     */
    public void tick() {
        advanceScroll();
    }

    public void render(Graphics g) {
        super.render(g);
        drawTiles(g);
        if (this.mode == 0) {
            drawList(g);
        } else {
            drawTitle(g);
        }
        TextDialog.drawStringColored(0, g, TextDialog.readString(8, 17),
                0, Input.screenHeight, 36);
        TextDialog.drawStringColored(0, g, TextDialog.readString(8, 5),
                Input.screenWidth, Input.screenHeight, 40);
    }
}
