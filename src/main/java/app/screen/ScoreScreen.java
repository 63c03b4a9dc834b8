/*
 * Shows an end-of-stage result panel as a hidden, centred Widget. It copies the step count, score
 * and bonus count when constructed and draws them with glyphs clipped from one digit strip.
 * handleInput, on the key mask 65536, hides the panel, marks the current map cleared in Config,
 * and either spawns an encounter on a special finished level or advances StageMap.stage and
 * changes state.
 */
package app.screen;

import app.game.Config;
import app.res.GameRes;
import game.ui.widget.Widget;
import app.game.stage.BaseScene;
import app.game.stage.StageScreen;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.landerex.ImageEffects;
import com.bravotix.SceneManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScoreScreen extends Widget
{
    private int width;
    private int height;
    int stepCount;
    int score;
    int rounds;
    public Image bgBadge;
    public Image iconImage;
    public Image labelImage;
    public Image digitImage;
    public Image arrowImage;
    public Image pointerImage;
    
    /**
     * The values are read once here, so changes to Config afterwards do not appear on an existing
     * panel.
     */
    public ScoreScreen() {
        this.width = BaseScene.screenWidth * 2 / 3;
        this.height = 100;
        this.stepCount = Config.stepCount;
        this.score = Config.score;
        this.rounds = SceneManager.menu.player.getBonusCount();
        this.bgBadge = GameRes.getPlayImage(26);
        this.iconImage = GameRes.getPlayImage(20);
        this.labelImage = GameRes.getPlayImage(2);
        this.digitImage = GameRes.getPlayImage(3);
        this.arrowImage = GameRes.getPlayImage(1);
        this.pointerImage = GameRes.getPlayImage(25);
        this.visible = false;
        this.centered = true;
    }
    
    /**
     * Every element is offset from one base x, the point where the icon sits centred on the badge,
     * so moving the badge or icon shifts the whole layout.
     */
    public void render(final Graphics graphics) {
        super.render(graphics);
        graphics.drawImage(this.bgBadge, this.posX, this.posY, 20);
        graphics.drawImage(this.iconImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2, this.posY + 10, 20);
        graphics.drawImage(this.arrowImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 13, this.posY + this.iconImage.getHeight() + 15, 20);
        // Draws the 15 by 15 region at source x 130, ten glyph widths into the strip, in front of
        // the score digits.
        ImageEffects.drawClippedImage(graphics, this.digitImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 40, this.posY + this.iconImage.getHeight() + 18, 130, 0, 15, 15, 20);
        // Glyphs are 13 pixels apart in the strip and 12 by 14 wide, e.g. score 47 clips from
        // source x 52 and then 91.
        ImageEffects.drawClippedImage(graphics, this.digitImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 60, this.posY + this.iconImage.getHeight() + 18, this.score / 10 * 13, 0, 12, 14, 20);
        ImageEffects.drawClippedImage(graphics, this.digitImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 71, this.posY + this.iconImage.getHeight() + 18, this.score % 10 * 13, 0, 12, 14, 20);
        graphics.drawImage(this.labelImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 13, this.posY + this.iconImage.getHeight() + this.labelImage.getHeight() + 19, 20);
        ImageEffects.drawClippedImage(graphics, this.digitImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 40, this.posY + this.iconImage.getHeight() + this.labelImage.getHeight() + 22, 130, 0, 15, 15, 20);
        // Three glyphs above 99, e.g. 125 clips from source x 13, 26 and 65; otherwise two glyphs
        // as for the score.
        if (this.stepCount > 99) {
            ImageEffects.drawClippedImage(graphics, this.digitImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 60, this.posY + this.iconImage.getHeight() + this.labelImage.getHeight() + 22, this.stepCount / 100 * 13, 0, 12, 14, 20);
            ImageEffects.drawClippedImage(graphics, this.digitImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 71, this.posY + this.iconImage.getHeight() + this.labelImage.getHeight() + 22, this.stepCount % 100 / 10 * 13, 0, 12, 14, 20);
            ImageEffects.drawClippedImage(graphics, this.digitImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 82, this.posY + this.iconImage.getHeight() + this.labelImage.getHeight() + 22, this.stepCount % 100 % 10 * 13, 0, 12, 14, 20);
        }
        else {
            ImageEffects.drawClippedImage(graphics, this.digitImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 60, this.posY + this.iconImage.getHeight() + this.labelImage.getHeight() + 22, this.stepCount / 10 * 13, 0, 12, 14, 20);
            ImageEffects.drawClippedImage(graphics, this.digitImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 71, this.posY + this.iconImage.getHeight() + this.labelImage.getHeight() + 22, this.stepCount % 10 * 13, 0, 12, 14, 20);
        }
        // Each bonus draws a fresh copy of shared frame set 15, set to frame 0 and spaced 31
        // pixels apart, on every render.
        for (int i = 0; i < this.rounds; ++i) {
            final AnimatedSprite sprite = GameRes.levelShareFrames[15].copy();

            sprite.setFrame(0);
            sprite.setPosition(this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + i * 31 - 3, this.posY + this.iconImage.getHeight() + this.labelImage.getHeight() * 2 + 6);
            sprite.paint(graphics);
        }
        graphics.drawImage(this.pointerImage, this.posX + this.bgBadge.getWidth() / 2 - this.iconImage.getWidth() / 2 + 65, this.posY + this.iconImage.getHeight() + this.labelImage.getHeight() * 2 + 48, 20);
    }
    
    /**
     * Two thirds of the screen width, e.g. 240 gives 160; height is fixed at 100.
     */
    public int getWidth() {
        return this.width;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public void handleInput() {
        if (Input.isPressed(65536)) {
            this.hide();
            // One flag per map, indexed as mapType * 7 + mapIndex, e.g. type 2 and index 3 set
            // slot 17.
            Config.stageCleared[SceneManager.menu.stage.mapType * 7 + SceneManager.menu.stage.mapIndex] = 1;
            // The cast to StageScreen runs only when isLevelDone is true, because &&
            // short-circuits; the menu scene must then be a StageScreen.
            if (SceneManager.menu.isLevelDone() && ((StageScreen)SceneManager.menu).isSpecialLevel()) {
                ((StageScreen)SceneManager.menu).spawnEncounter();
            }
            else {
                // Otherwise the stage counter advances before the state change to 10.
                StageMap.stage++;
                Input.changeState((byte)10);
            }
        }
    }
}
