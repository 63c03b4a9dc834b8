/*
 * Shows a three-tab mount menu over a tiled background that scrolls diagonally. Tab 0 browses five
 * mount animations, skipping locked ones, and shows the selected mount's description. Tab 1 moves
 * a cursor over a 4-by-3 grid, and tab 2 over a 3-by-3 grid without its bottom-right cell; each
 * cell picks one entry from string group 1. update advances the scroll and the selected animation
 * and then reads keys, while tick does the same without input. The constructor marks the riding UI
 * loaded and loads the button UI, and hide or key 65536 undoes parts of this depending on
 * Input.state.
 */
package app.screen;

import app.game.Config;
import app.res.GameRes;
import game.ui.widget.Widget;
import com.game.core.Input;
import com.game.frames.ImageBank;
import com.landerex.AnimatedSprite;
import com.landerex.TextDialog;
import com.bravotix.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen3 extends Widget {
    private Image[] buttonImages;
    private Image[] footerImages;
    /**
     * Mount previews in the order B, D, A, C, mini03; the same index is used in Config.unlocked to
     * decide locking.
     */
    private AnimatedSprite[] items;
    /**
     * -1 means no mount is shown; drawing and animating only act when this is not negative.
     */
    private int selected;
    private final int itemCount;
    /**
     * Holds 0, 1 or 2 and chooses both the page drawn and how the arrow keys move the cursor.
     */
    private int tab;
    /**
     * Menu image index of the first of the two checker tiles; the second is at 18.
     */
    private int baseImageIndex;
    private Image tileImage;
    private int tileHeight;
    private int tileWidth;
    private int rowsVisible;
    private int colsVisible;
    private int screenWidth;
    /**
     * Grows by one per update and wraps after two tile widths, moving the tile grid left and down
     * together.
     */
    private int scrollX;
    private int scrollY;
    private int offsetX;
    Image backgroundTile;
    private int lastScroll;
    private int subSelect;
    private int slotCount;
    /**
     * Tab 1 cursor: column 0 to 3, row 0 to 2.
     */
    private int slotCol;
    private int slotRow;
    /**
     * Tab 2 cursor: column and row 0 to 2, never both 2.
     */
    private int gridCol;
    private int gridRow;

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public MenuScreen3() {
        this.buttonImages = null;
        this.footerImages = null;
        this.items = new AnimatedSprite[]{GameRes.zuoqiBFrames[0].copy(), GameRes.zuoqiDFrames[0].copy(), GameRes.zuoqiAFrames[0].copy(), GameRes.zuoqiCFrames[0].copy(), GameRes.mini03Frames[0].copy()};
        this.selected = -1;
        this.itemCount = 5;
        this.baseImageIndex = 17;
        this.tileImage = GameRes.getMenuImage(this.baseImageIndex);
        this.tileHeight = this.tileImage.getHeight();
        this.tileWidth = this.tileImage.getWidth();
        this.rowsVisible = Input.screenHeight / this.tileHeight;
        this.colsVisible = Input.screenHeight / this.tileWidth;
        this.screenWidth = Input.screenWidth;
        this.scrollX = 0;
        this.scrollY = 0;
        this.offsetX = 0;
        this.backgroundTile = GameRes.getMenuImage(20);
        this.lastScroll = 0;
        this.subSelect = 0;
        this.slotCount = 0;
        // Cleared again in hide.
        GameRes.setRidingUiLoaded(true);
        GameRes.buttonUi = ImageBank.load("ui_button", -1);
        this.buttonImages = new Image[9];
        this.footerImages = new Image[2];
        int i = 0;
        while (i < this.buttonImages.length) {
            this.buttonImages[i] = GameRes.getRidingImage(0 + i);
            ++i;
        }
        this.footerImages[0] = GameRes.getButtonImage(5);
        this.footerImages[1] = GameRes.getButtonImage(1);
        i = 0;
        while (i < this.items.length) {
            // All previews share one position, because only the selected one is painted.
            this.items[i].setPosition(30, 178);
            ++i;
        }
        // Preselects entry 2 only if it is unlocked. Otherwise selected stays -1, and moveLeft and
        // moveRight return early, so the tab-0 selection cannot move.
        if (Config.unlocked[2] == 1) {
            this.selected = 2;
        }
    }

    private void drawTiles(Graphics g) {
        int i = 0;
        // The top strip fills as many whole backgroundTile widths as fit in screenWidth.
        while (i < this.screenWidth / this.backgroundTile.getWidth()) {
            g.drawImage(this.backgroundTile, i * this.backgroundTile.getWidth(), 0, 0);
            ++i;
        }
        // checkerboard of the two alternating tile images, drawn in two offset passes
        int i2 = -this.rowsVisible + 1;
        // Indexes run from -(n-1) to n-1, so tiles reach past both sides of the origin and still
        // cover the screen as the scroll shifts the grid.
        while (i2 < this.rowsVisible) {
            int i3 = -this.colsVisible + 1;
            while (i3 < this.colsVisible) {
                // Adding 1 to both indexes flips both parities, so tile is just the parity of i2
                // XOR i3: i2 0 and i3 1 give 1, which draws image 18.
                int tile = ((i2 + 1) & 1) ^ ((i3 + 1) & 1);
                // This pass fills the even cells (2*i2, 2*i3) in tile units. x moves left by
                // scrollX, while y moves down by scrollX plus scrollY.
                g.drawImage(GameRes.getMenuImage(this.baseImageIndex + tile), 2 * i2 * this.tileWidth - this.scrollX + this.offsetX, 2 * i3 * this.tileHeight + this.scrollX + this.scrollY, 20);
                ++i3;
            }
            ++i2;
        }
        i2 = -this.rowsVisible + 1;
        while (i2 < this.rowsVisible) {
            int i3 = -this.colsVisible + 1;
            while (i3 < this.colsVisible) {
                int tile = ((i2 + 1) & 1) ^ ((i3 + 1) & 1);
                // The second pass fills the odd cells, one tile diagonally from each even cell,
                // with the same image choice.
                g.drawImage(GameRes.getMenuImage(this.baseImageIndex + tile), (2 * i2 + 1) * this.tileWidth - this.scrollX + this.offsetX, (2 * i3 + 1) * this.tileHeight + this.scrollX + this.scrollY, 20);
                ++i3;
            }
            ++i2;
        }
    }

    private void scrollBackground() {
        ++this.scrollX;
        // lastScroll is set after scrollX is zeroed, so it stays 0 and this tests scrollX >= 2 *
        // tileWidth. With 16-pixel tiles, scrollX cycles from 0 to 31.
        if (this.scrollX - this.lastScroll >= 2 * this.tileWidth) {
            this.scrollX = 0;
            this.lastScroll = this.scrollX;
        }
    }

    private void drawMainPage(Graphics g) {
        g.drawImage(this.buttonImages[6], Input.centerX, Input.screenHeight / 10, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.buttonImages[0], Input.centerX, Input.centerY, Graphics.HCENTER | Graphics.VCENTER);
        int i = 0;
        while (i < Config.unlocked.length) {
            if (Config.unlocked[i] == 0) {
                // Lock markers sit in a row of slots that starts 2.5 highlight widths left of
                // centre. Slot i is offset by i lock-icon widths and anchored by its bottom-left
                // corner, 4 pixels above centre.
                g.drawImage(this.buttonImages[1], Input.centerX - 5 * this.buttonImages[2].getWidth() / 2 + i * this.buttonImages[1].getWidth() - 2, Input.centerY - 4, Graphics.LEFT | Graphics.BOTTOM);
            }
            ++i;
        }
        if (this.selected >= 0 && this.selected <= 5) {
            // The highlight uses the same slot formula. The description is entry selected of
            // string group 1, wrapped into a 115-by-80 box at (96, 175).
            g.drawImage(this.buttonImages[2], Input.centerX - 5 * this.buttonImages[2].getWidth() / 2 + this.selected * this.buttonImages[2].getWidth() - 2, Input.centerY - 4, Graphics.LEFT | Graphics.BOTTOM);
            this.drawWrappedText(TextDialog.readString(1, 0 + this.selected), 96, 175, 115, 80, 0, g, 0xFFFFFF, 144246);
            this.items[this.selected].paint(g);
        }
    }

    private void updateItem() {
        if (this.selected >= 0 && this.selected <= 5) {
            this.items[this.selected].advanceFrame();
        }
    }

    private void drawSecondPage(Graphics g) {
        g.drawImage(this.buttonImages[7], Input.centerX, Input.screenHeight / 10, 3);
        g.drawImage(this.buttonImages[3], Input.centerX, Input.centerY, Graphics.HCENTER | Graphics.VCENTER);
        // The cursor steps by the cell image size, minus a 4-pixel overlap on each axis.
        g.drawImage(this.buttonImages[5], 28 + this.slotCol * (this.buttonImages[5].getWidth() - 4), 113 + this.slotRow * (this.buttonImages[5].getHeight() - 4), Graphics.LEFT | Graphics.BOTTOM);
        // Entries 5 to 16 are in row-major order: row 2, column 3 gives 5 + 8 + 3 = 16.
        CutsceneScreen.drawWrappedTextColor(TextDialog.readString(1, 5 + this.slotRow * 4 + this.slotCol), 41, 213, 165, 40, 0, g, 0xFFFFFF, 144246);
    }

    private void drawThirdPage(Graphics g) {
        g.drawImage(this.buttonImages[8], Input.centerX, Input.screenHeight / 10, 3);
        g.drawImage(this.buttonImages[4], Input.centerX, Input.centerY, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.buttonImages[5], 48 + this.gridCol * (this.buttonImages[5].getWidth() - 1), 114 + this.gridRow * (this.buttonImages[5].getHeight() - 3), Graphics.LEFT | Graphics.BOTTOM);
        // Entries start at 17 with three per row; because cell (2, 2) is skipped, the last
        // reachable cell is row 2, column 1, which is entry 24.
        CutsceneScreen.drawWrappedTextColor(TextDialog.readString(1, 17 + this.gridRow * 3 + this.gridCol), 41, 213, 165, 40, 0, g, 0xFFFFFF, 144246);
    }

    public void handleInput() {
        // Key 32768 cycles the tabs 0, 1, 2 and back to 0.
        if (Input.isPressed(32768)) {
            ++this.tab;
            if (this.tab == 3) {
                this.tab = 0;
            }
        }
        // Key 65536 leaves the menu, and Input.state decides what is torn down.
        if (Input.isPressed(65536)) {
            if (Input.state == 9) {
                this.hide();
                // From state 9 the widget hides and each preview copy releases its resources.
                for (int i = 0; i < this.items.length; ++i) {
                    this.items[i].releaseResources(false);
                }
            } else if (Input.state == 15) {
                Input.changeState((byte) 4, (byte) 0);
            } else if (Input.state == 10) {
                ((StageMap)SceneManager.scene).subScreen = null;
                // After the StageMap scene drops this sub-screen, the previews are released and
                // the loaded mounts are freed too.
                for (int i = 0; i < this.items.length; ++i) {
                    this.items[i].releaseResources(false);
                }
                GameRes.releaseMounts();
            }
            // Both UI banks are reset on every exit path, including other states. The return skips
            // cursor movement for this frame.
            GameRes.ridingUi.reset();
            GameRes.buttonUi.reset();
            return;
        }
        // Vertical and horizontal keys are checked separately, so one frame can move on both axes;
        // each direction accepts two key codes.
        if (Input.isPressed(4) || Input.isPressed(1024)) {
            this.moveUp();
        } else if (Input.isPressed(256) || Input.isPressed(2048)) {
            this.moveDown();
        }
        if (Input.isPressed(16) || Input.isPressed(4096)) {
            this.moveLeft();
        } else if (Input.isPressed(64) || Input.isPressed(8192)) {
            this.moveRight();
        }
    }

    private void moveLeft() {
        if (this.tab == 0) {
            if (this.selected < 0 || this.selected > 5) {
                return;
            }
            // Adding 4 before the modulo wraps left, so 0 becomes 4.
            this.selected = (this.selected + 5 - 1) % this.itemCount;
            // skip locked entries
            if (Config.unlocked[this.selected] == 0) {
                // The recursion keeps stepping left until it lands on an unlocked entry, so at
                // least one entry must be unlocked.
                this.moveLeft();
            }
            // subSelect restarts at 0 whenever the mount changes.
            this.subSelect = 0;
        } else if (this.tab == 1) {
            // Moves row-major through the 4-by-3 grid and wraps, so left from row 0, column 0
            // lands on row 2, column 3.
            --this.slotCol;
            if (this.slotCol < 0) {
                --this.slotRow;
                if (this.slotRow < 0) {
                    this.slotRow = 2;
                }
                this.slotCol = 3;
            }
        } else if (this.tab == 2) {
            --this.gridCol;
            if (this.gridCol < 0) {
                --this.gridRow;
                if (this.gridRow < 0) {
                    this.gridRow = 2;
                }
                this.gridCol = 2;
            }
            // Cell (2, 2) cannot be selected: left from (0, 0) wraps onto it and is moved to (2,
            // 1).
            if (this.gridRow == 2 && this.gridCol == 2) {
                this.gridCol = 1;
                this.gridRow = 2;
            }
        }
    }

    private void moveRight() {
        if (this.tab == 0) {
            if (this.selected < 0 || this.selected > 5) {
                return;
            }
            // Wraps 4 to 0 and recurses past locked entries, as moveLeft does.
            this.selected = (this.selected + 1) % this.itemCount;
            if (Config.unlocked[this.selected] == 0) {
                this.moveRight();
            }
            this.subSelect = 0;
        } else if (this.tab == 1) {
            ++this.slotCol;
            if (this.slotCol > 3) {
                ++this.slotRow;
                if (this.slotRow > 2) {
                    this.slotRow = 0;
                }
                this.slotCol = 0;
            }
        } else if (this.tab == 2) {
            ++this.gridCol;
            if (this.gridCol > 2) {
                ++this.gridRow;
                if (this.gridRow > 2) {
                    this.gridRow = 0;
                }
                this.gridCol = 0;
            }
            // Right from (2, 1) would reach the skipped cell, so it wraps to (0, 0).
            if (this.gridRow == 2 && this.gridCol == 2) {
                this.gridCol = 0;
                this.gridRow = 0;
            }
        }
    }

    private void moveUp() {
        if (this.tab == 0) {
            // On tab 0, up and down only move subSelect, and up stops at 0 instead of wrapping.
            --this.subSelect;
            if (this.subSelect < 0) {
                this.subSelect = 0;
            }
        } else if (this.tab == 1) {
            // Rows wrap within the current column, so up from row 0 goes to row 2.
            --this.slotRow;
            if (this.slotRow < 0) {
                this.slotRow = 2;
            }
        } else if (this.tab == 2) {
            --this.gridRow;
            if (this.gridRow < 0) {
                this.gridRow = 2;
            }
            // Up from (0, 2) wraps onto the skipped cell and is moved to (1, 2).
            if (this.gridRow == 2 && this.gridCol == 2) {
                this.gridCol = 2;
                this.gridRow = 1;
            }
        }
    }

    private void moveDown() {
        if (this.tab == 0) {
            ++this.subSelect;
            // Down stops at slotCount - 1 instead of wrapping.
            if (this.subSelect > this.slotCount - 1) {
                this.subSelect = this.slotCount - 1;
            }
        } else if (this.tab == 1) {
            ++this.slotRow;
            if (this.slotRow > 2) {
                this.slotRow = 0;
            }
        } else if (this.tab == 2) {
            ++this.gridRow;
            if (this.gridRow > 2) {
                this.gridRow = 0;
            }
            // Down from (1, 2) reaches the skipped cell and wraps to (0, 2).
            if (this.gridRow == 2 && this.gridCol == 2) {
                this.gridCol = 2;
                this.gridRow = 0;
            }
        }
    }

    @Override
    public void update() {
        super.update();
        this.scrollBackground();
        this.updateItem();
        this.handleInput();
    }

    /**
     * Same as update, but without super.update() and without reading keys.
     */
    public void tick() {
        this.scrollBackground();
        this.updateItem();
    }

    @Override
    public void render(Graphics g) {
        super.render(g);
        this.drawTiles(g);
        if (this.tab == 0) {
            this.drawMainPage(g);
        } else if (this.tab == 1) {
            this.drawSecondPage(g);
        } else if (this.tab == 2) {
            this.drawThirdPage(g);
        }
        // The footers sit below the panel. The first is left-aligned to the panel's left edge (36,
        // BOTTOM|LEFT) and the second right-aligned to its right edge (40, BOTTOM|RIGHT), with
        // their bottoms 1.5 footer heights below the panel bottom.
        g.drawImage(this.footerImages[0], Input.centerX - this.buttonImages[0].getWidth() / 2, Input.centerY + this.buttonImages[0].getHeight() / 2 + this.footerImages[0].getHeight() * 3 / 2, 36);
        g.drawImage(this.footerImages[1], Input.centerX + this.buttonImages[0].getWidth() / 2, Input.centerY + this.buttonImages[0].getHeight() / 2 + this.footerImages[1].getHeight() * 3 / 2, 40);
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    @Override
    public void hide() {
        super.hide();
        // Pairs with setRidingUiLoaded(true) in the constructor.
        GameRes.setRidingUiLoaded(false);
    }

    // Draws text one character at a time; everything after a full-width colon is drawn highlighted.
    private boolean drawWrappedText(String text, int x, int y, int width, int height, int page, Graphics g, int color, int outlineColor) {
        // Uses fixed 12-by-16 pixel cells: a 115-by-80 box holds 9 characters on each of 5 lines,
        // 45 per page.
        int charWidth = 12;
        int lineHeight = 16;
        int maxLines = height / lineHeight;
        int charsPerLine = width / charWidth;
        String[] lines = new String[maxLines];
        String prevChar = "";
        String currChar = "";
        // This reduces to text.length() < page * charsPerLine * maxLines. It returns false only
        // when the page starts past the text, so page 0 always draws.
        if ((page + 1) * charsPerLine * maxLines - text.length() > charsPerLine * maxLines) {
            return false;
        }
        // Declared outside the loops, so once the highlight starts it stays on for the rest of the
        // page, across line breaks.
        boolean inHighlight = false;
        int i = 0;
        while (i < maxLines) {
            // A line is cut at full width only if text remains after it. Otherwise the tail is
            // drawn as the last line and the loop stops.
            if (i * charsPerLine + charsPerLine + page * maxLines * charsPerLine < text.length()) {
                lines[i] = text.substring(i * charsPerLine + page * maxLines * charsPerLine, i * charsPerLine + charsPerLine + page * maxLines * charsPerLine);
                int j = 0;
                while (j < lines[i].length()) {
                    if (j != 0) {
                        prevChar = String.valueOf(lines[i].charAt(j - 1)) + "";
                    }
                    currChar = String.valueOf(lines[i].charAt(j)) + "";
                    if (prevChar.equals("\uff1a")) {
                        inHighlight = true;
                        // Highlighted characters use a fixed colour and are shifted 2 pixels
                        // right.
                        TextDialog.drawOutlined(16724787, outlineColor, g, currChar, x + j * charWidth + 2, y + i * lineHeight, 0);
                    } else if (inHighlight) {
                        TextDialog.drawOutlined(16724787, outlineColor, g, currChar, x + j * charWidth + 2, y + i * lineHeight, 0);
                    } else {
                        TextDialog.drawOutlined(color, outlineColor, g, currChar, x + j * charWidth, y + i * lineHeight, 0);
                    }
                    ++j;
                }
                ++i;
            } else {
                // If the text ends exactly on a line boundary, this branch draws that full line
                // and stops.
                lines[i] = text.substring(i * charsPerLine + page * maxLines * charsPerLine, text.length());
                int j = 0;
                while (j < lines[i].length()) {
                    if (j != 0) {
                        prevChar = String.valueOf(lines[i].charAt(j - 1)) + "";
                    }
                    currChar = String.valueOf(lines[i].charAt(j)) + "";
                    if (prevChar.equals("\uff1a")) {
                        inHighlight = true;
                        TextDialog.drawOutlined(16724787, outlineColor, g, currChar, x + j * charWidth + 2, y + i * lineHeight, 0);
                    } else if (inHighlight) {
                        TextDialog.drawOutlined(16724787, outlineColor, g, currChar, x + j * charWidth + 2, y + i * lineHeight, 0);
                    } else {
                        TextDialog.drawOutlined(color, outlineColor, g, currChar, x + j * charWidth, y + i * lineHeight, 0);
                    }
                    ++j;
                }
                break;
            }
        }
        return true;
    }
}
