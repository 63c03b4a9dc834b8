/*
 * A chain-reaction block. Each unexploded Swarmer scans the scene for a kind-one sprite whose
 * current frame intersects its own. On contact it explodes, sets off touching Swarmers to its left
 * and right one after another, and removes that sprite. Exploding switches to animation 1 placed
 * at its screen position, makes isVisible false and stops further scanning.
 */
package game.entity;

import com.bravotix.SceneManager;
import app.res.GameRes;
import app.sprite3.Sprite;
import game.wave.BouncingSprite;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class Swarmer extends Sprite {
    private boolean exploded = false;
    public Swarmer() {
        setKind((byte) 13);
        attachWithLayer(GameRes.getLevel1Anim(), Graphics.BOTTOM | Graphics.HCENTER);
    }

    public void update() {
        super.update();
        if (!exploded) {
            seekTargets();
        }
    }

    /**
     * Returns after the first hit, so each Swarmer consumes at most one sprite.
     */
    private void seekTargets() {
        Vector v = SceneManager.menu.components;
        for (int i = 0; i < v.size(); i ++) {
            Sprite s = (Sprite) v.elementAt(i);
            if (s.isKindOne()) {
                if (s.holder.getCurrent().intersects(holder.getCurrent())) {
                    explode();
                    explodeLeftNeighbours(this);
                    explodeRightNeighbours(this);
                    ((BouncingSprite) s).remove();
                    return;
                }
            }
        }
    }

    /**
     * Recursive: each neighbour that explodes repeats the search from its own position. The
     * exploded check prevents revisits, and the x < s.x test keeps the walk moving left. Example:
     * Swarmers at x 0, 20 and 40, overlapping in pairs, hit at 40: the one at 20 explodes, then
     * the one at 0.
     */
    private void explodeLeftNeighbours(Swarmer s) {
        Vector v = SceneManager.menu.components;
        for (int i = 0; i < v.size(); i ++) {
            Sprite o = (Sprite) v.elementAt(i);
            if (o.isKindThirteen()) {
                Swarmer p = (Swarmer) o;
                if (!p.exploded) {
                    if (p.x < s.x) {
                        if (p.holder.getCurrent().intersects(s.holder.getCurrent())) {
                            p.explode();
                            explodeLeftNeighbours(p);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the left search with x > s.x. A Swarmer at exactly the same x as the one being
     * searched from is skipped by both searches.
     */
    private void explodeRightNeighbours(Swarmer s) {
        Vector v = SceneManager.menu.components;
        for (int i = 0; i < v.size(); i ++) {
            Sprite o = (Sprite) v.elementAt(i);
            if (o.isKindThirteen()) {
                Swarmer p = (Swarmer) o;
                if (!p.exploded) {
                    if (p.x > s.x) {
                        if (p.holder.getCurrent().intersects(s.holder.getCurrent())) {
                            p.explode();
                            explodeRightNeighbours(p);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Places the explosion animation at the sprite's current screen coordinates.
     */
    private void explode() {
        holder.setCurrent(1);
        holder.getCurrent().setPosition(getScreenX(), getScreenY());
        exploded = true;
    }

    public boolean isVisible() {
        if (exploded) return false;
        return true;
    }
}
