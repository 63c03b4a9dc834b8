/*
 * Moves a sprite-backed actor through a tile map and past other sprites, and picks its animation
 * from its state and facing. move first asks scanHorizontal and scanVertical how far the tiles
 * allow. moveHorizontal and moveVertical then walk that distance in 5-pixel steps against sprites,
 * and clampToBounds applies the optional horizontal limits last. Positions are in world
 * coordinates, with x at the horizontal centre and y at the base; screen coordinates subtract the
 * stage camera. A sprite group must be attached before update, render or any size or collision
 * query, since all of them dereference it.
 */
package app.actor;

import app.sprite2.Sprite;
import com.landerex.AnimatedSprite;
import com.landerex.ImageEffects;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;

import javax.microedition.lcdui.Graphics;

/** Game actor with sprite animation and AABB collision. */
public class AnimatedActor extends Mover {
    /**
     * Holds the actor's animations; getCurrent() is the one drawn, sized and collided, and
     * setCurrent switches it on state changes.
     */
    public StateGroup sprite;
    public boolean blinking = false;

    /**
     * Horizontal limits for the actor's centre; -1 means no limit on that side, and setBounds
     * never stores -1 for minX because it raises negatives to zero.
     */
    private int minX = -1, maxX = -1;

    /**
     * Must run before update or render, which dereference sprite; it also gives every animation in
     * the group the same alignment value.
     */
    public void attachSprite(StateGroup s) {
        sprite = s;
        sprite.setAlignmentAll(33);
    }

    public void update() {
        super.update();
        sprite.update();
    }

    public void render(Graphics g) {
        // Skips drawing while blinking when timer modulo 4 is 0 or 1, so the actor shows on two
        // ticks out of every four.
        if (blinking && timer % 4 < 2) return;
        int sx = getScreenX();
        int sy = getScreenY();
        sprite.render(g, sx, sy);
    }

    public int getWidth() { return sprite.getCurrent().getWidth(); }
    public int getHeight() { return sprite.getCurrent().getHeight(); }

    public int getHalfWidth() { return sprite.getCurrent().getWidth() >> 1; }
    public int getHalfHeight() { return sprite.getCurrent().getHeight() >> 1; }

    /**
     * World to screen by subtracting the stage camera; e.g. x 300 with camera x 220 draws at 80.
     */
    public int getScreenX() { return x - SceneManager.menu.stage.getCameraX(); }
    public int getScreenY() { return y - SceneManager.menu.stage.getCameraY(); }

    public void onFacingChanged(byte oldDir, byte newDir) {
        super.onFacingChanged(oldDir, newDir);
        applyAnimation();
    }

    /**
     * Facing 1 gets the mirror transform and any other facing the normal one; only the current
     * animation is touched, so this must run again after setCurrent.
     */
    public void applyAnimation() {
        if (facing == 1) {
            sprite.getCurrent().setTransform(getMirrorTransform());
        } else {
            sprite.getCurrent().setTransform(getNormalTransform());
        }
    }

    public int getMirrorTransform() { return 2; }
    public int getNormalTransform() { return 0; }

    /**
     * Chooses the animation index for a state; here it is 0 for every state, so each handled state
     * selects animation 0 unless a subclass overrides it.
     */
    public int getAttackFrame(byte newState) { return 0; }
    public void onStateChanged(byte oldState, byte newState) {
        super.onStateChanged(oldState, newState);

        int frame;
        // States 0 to 3 select a looping animation; states 4 to 7, 9 and 10 select a one-shot one,
        // whose isFinished later feeds isReady and isAttackDone; other states leave the current
        // animation unchanged.
        switch (newState) {
            case 0: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(true);
                break;
            }
            case 1: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(true);
                break;
            }
            case 2: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(true);
                break;
            }
            case 3: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(true);
                break;
            }
            case 4: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(false);
                break;
            }
            case 5: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(false);
                break;
            }
            case 6: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(false);
                break;
            }
            case 7: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(false);
                break;
            }
            case 9: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(false);
                break;
            }
            case 10: {
                frame = getAttackFrame(newState);
                sprite.setCurrent(frame);
                sprite.getCurrent().setLooping(false);
                break;
            }
        }
        // Runs for every state, handled or not, so the facing transform is reapplied to whatever
        // animation is now current.
        applyAnimation();
    }

    // ========== Position ==========

    public int getTopY() { return y - getHeight(); }
    /**
     * y is the base, so getTopY is y minus the current animation height.
     */
    public int getBaseY() { return y; }

    // ========== Ground / Wall ==========

    public boolean isHeadBlocked() {
        // Probes the tile row one pixel above the head, across the width inset by 4 pixels on each
        // side, once per tile column.
        int groundCheckY = getTopY() - 1;
        int tw = SceneManager.menu.stage.getViewWidth();
        int leftX = x - getWidth() / 2 + 4;
        // Rounds the right end up to the start of the following column so stepping by tile width
        // reaches every column the span touches; e.g. x 50, width 20, tile 16: leftX 44, end 56
        // becomes 64, probes at 44 and 60.
        int rightX = (x + getWidth() / 2 - 4) / tw * tw + tw;
        for (int cx = leftX; cx < rightX; cx += tw) {
            if (SceneManager.menu.stage.isTileBlockedSide(cx, groundCheckY)) return true;
        }
        return false;
    }

    public boolean isOnFloor() {
        // The margin narrows the probed span; the player in form 3 uses 10 here instead of the
        // usual vertical margin.
        int hm = getVerticalMargin();
        if (this == SceneManager.menu.player && SceneManager.menu.player.form == 3)
            hm = 10;

        // Width comes from the group's first animation rather than the current one, so the floor
        // span does not change with the playing animation.
        AnimatedSprite bullet = sprite.items[0];

        int y = getBaseY();
        int tw = SceneManager.menu.stage.getViewWidth();
        int l = x - bullet.getWidth() / 2 + hm;
        int r = (x + bullet.getWidth() / 2 - hm) / tw * tw + tw;
        for (int ox = l; ox < r; ox += tw)
            if (SceneManager.menu.stage.isTileBlockedSide(ox, y) ||
                SceneManager.menu.stage.isTileBlockedUp(ox, y))
                return true;

        return false;
    }

    // ========== Lifecycle ==========

    public void recoverFromHit() {
        super.recoverFromHit();
        // Snaps y onto a row boundary by turning it into a row index and multiplying back by the
        // stage's row height.
        y = SceneManager.menu.stage.toTileY(y) * SceneManager.menu.stage.getViewHeight();
    }

    // ========== Object Queries ==========

    public Sprite findObjectAbove() {
        int checkX = x;
        int checkY = getTopY();
        // Ceiling probe used while moving up: a visible sprite at the head point.
        return SceneManager.menu.findVisibleSpriteAt(checkX, checkY);
    }

    public Sprite findObjectBelow() {
        int checkX = x;
        int checkY = getBaseY();
        // Landing probe used while moving down: a sprite at the feet, excluding this actor so it
        // never finds itself.
        return SceneManager.menu.findSpriteAtExcept(this, checkX, checkY);
    }

    // ========== Overlap Tests ==========

    public boolean overlapsAbove(Sprite target) {
        // True when the head point lies in the 10-pixel strip along the target's bottom edge.
        return ImageEffects.pointInRect(x, getTopY(), target.getLeftEdge(),
            target.getBottomEdge() - 10, target.getWidth(), 10);
    }

    /**
     * True when the base point lies in the 10-pixel strip that starts at the target's top edge.
     */
    public boolean overlapsSide(Sprite target) {
        return ImageEffects.pointInRect(x, getBaseY(), target.getLeftEdge(),
            target.getTopEdge(), target.getWidth(), 10);
    }

    // ========== Action State ==========

    public boolean isReady() {
        return state == 6 && sprite.getCurrent().isFinished();
    }

    public boolean isAttackDone() {
        return isAttackState() && sprite.getCurrent().isFinished();
    }

    // ========== Sweep Move ==========

    public void move(int dx, int dy) {
        // A zero move returns early, which also skips clampToBounds.
        if (dx == 0 && dy == 0) return;

        if (dx == 0) {
            // With dx 0 the vertical scan's slope term is zero, so every probe stays at the
            // actor's x.
            moveVertical(scanVertical(dx, dy));
        } else if (dy == 0) {
            moveHorizontal(scanHorizontal(dx, dy));
        } else {
            // Diagonal moves go horizontal first and pass the distance actually credited to
            // scanVertical, so the vertical probes follow the real slope.
            int adjustedDx = moveHorizontal(scanHorizontal(dx, dy));
            moveVertical(scanVertical(adjustedDx, dy));
        }

        // Runs after every non-zero move, so bounds override both tile and sprite collision.
        clampToBounds();
    }

    /**
     * Walks the tile-cleared distance in 5-pixel steps, moving the current frame to the new screen
     * position each step so findBlockingSprite tests it there; e.g. dx 12 tries offsets 5, 10 and
     * 12.
     */
    private int moveHorizontal(int dx) {
        int startX = x;
        int unit = 5;
        if (dx > 0) {
            for (int step = Math.min(unit, dx); step <= dx; step += Math.min(unit, dx - step)) {
                x = startX + step;
                sprite.getCurrent().setPosition(getScreenX(), getScreenY());
                Sprite collider = SceneManager.menu.findBlockingSprite(this, 2);
                // Grounded actors stop flush against the collider's left edge and return only what
                // they covered; airborne ones are pushed out only if their centre is still short
                // of that edge, and return the full request.
                if (collider != null && isBlockedBy(collider)) {
                    if (isAirborne()) {
                        if (x < collider.getLeftEdge()) {
                            x = collider.getLeftEdge() - getHalfWidth();
                        }
                        return dx;
                    }
                    x = collider.getLeftEdge() - getHalfWidth();
                    return x - startX;
                }
                if (step == dx) return step;
            }
            return dx;
        }
        // Leftward steps mirror the rightward ones; e.g. dx -12 tries -5, -10, then -15 is raised
        // to -12.
        int step = -Math.min(unit, -dx);
        while (step >= dx) {
            x = startX + step;
            sprite.getCurrent().setPosition(getScreenX(), getScreenY());
            Sprite collider = SceneManager.menu.findBlockingSprite(this, 1);
            if (collider != null && isBlockedBy(collider)) {
                if (isAirborne()) {
                    if (x > collider.getRightEdge()) {
                        x = collider.getRightEdge() + getHalfWidth();
                    }
                    break;
                }
                x = collider.getRightEdge() + getHalfWidth();
                return x - startX;
            }
            if (step == dx) return step;
            step -= unit;
            if (step < dx) step = dx;
        }
        return dx;
    }

    public boolean isBlockedBy(Sprite colliderObj) {
        // An actor whose base is at or above the target's top is never blocked by it.
        if (y <= colliderObj.getTopEdge()) return false;
        // In state 4 or 5 the actor is blocked unless the matching 10-pixel strip test passes;
        // every other state is always blocked.
        switch (state) {
            case 4:
                return !overlapsAbove(colliderObj);
            case 5:
                return !overlapsSide(colliderObj);
            default:
                return true;
        }
    }

    private void moveVertical(int amount) {
        int startY = y;
        int stepUnit = 5;
        // Downward steps probe below and hand the first sprite found to grabBy; in state 5 a
        // negative amount takes this branch too, moving the whole amount in one step with the
        // below probe.
        if (amount >= 0 || state == 5) {
            for (int step = Math.min(stepUnit, amount); step <= amount; step += Math.min(stepUnit, amount - step)) {
                y = startY + step;
                Sprite colliderObj = findObjectBelow();
                if (colliderObj != null) { grabBy(colliderObj); return; }
                if (step == amount) return;
            }
        } else {
            // Upward steps probe at the head and stop at the first sprite found, passing it to
            // attachTo.
            int step = -Math.min(stepUnit, -amount);
            while (step >= amount) {
                y = startY + step;
                Sprite colliderObj = findObjectAbove();
                if (colliderObj != null) {
                    attachTo(colliderObj);
                    return;
                }
                if (step == amount) return;
                step -= stepUnit;
                if (step < amount) step = amount;
            }
        }
    }

    /**
     * Returns how far tiles allow a horizontal move. If toTileX gives the same column for the
     * leading edge before and after, only the destination is tested; otherwise it advances column
     * by column, probing each new column's middle at the y interpolated along dy/dx.
     */
    private int scanHorizontal(int dx, int dy) {
        int leftEdge = x - getWidth() / 2;
        int rightEdge = x + getWidth() / 2;
        int tw = SceneManager.menu.stage.getViewWidth();
        int dist, xofs, entryX;
        if (dx > 0) {
            xofs = SceneManager.menu.stage.toTileX(rightEdge);
            entryX = SceneManager.menu.stage.toTileX(rightEdge + dx);
            if (entryX == xofs) {
                return isFreeAt(2, rightEdge + dx, y) != false ? dx : 0;
            }
            // Distance to the next column boundary; e.g. right edge 30, tile 16, dx 40: dist 2,
            // probes at 40, 56 and 72, returning 2, 18 or 34 at the first blocked one, or 40 if
            // all are free.
            dist = tw - rightEdge % tw;
            while (dist < dx) {
                int sx = rightEdge + dist + tw / 2;
                int sy = y + dist * dy / dx;
                if (!isFreeAt(2, sx, sy)) return dist;
                dist = dist + Math.min(tw, dx - dist);
            }
            return dist;
        }
        xofs = SceneManager.menu.stage.toTileX(leftEdge);
        entryX = SceneManager.menu.stage.toTileX(leftEdge + dx);
        if (entryX == xofs) {
            return isFreeAt(1, leftEdge + dx, y) != false ? dx : 0;
        }
        // Leftward, the distance to the boundary is the left edge's offset within its tile, and
        // results are returned negative.
        dist = leftEdge % tw;
        while (dist < -dx) {
            int sx = leftEdge - dist - tw / 2;
            int sy = y + dist * dy / dx;
            if (!isFreeAt(1, sx, sy)) return -dist;
            dist = dist + Math.min(tw, -dx - dist);
        }
        return -dist;
    }

    /**
     * Same column-stepping scan vertically: downward probes below the base, upward ones above the
     * top, with x interpolated along dx/dy.
     */
    private int scanVertical(int dx, int dy) {
        int dist, yofs, entryY;
        int th = SceneManager.menu.stage.getViewHeight();
        if (dy > 0) {
            yofs = SceneManager.menu.stage.toTileY(y);
            entryY = SceneManager.menu.stage.toTileY(y + dy);
            if (entryY == yofs) {
                return isFreeAt(4, x, y + dy) != false ? dy : 0;
            }
            // e.g. y 100, tile 16: dist 12 to the next row, and the first probe lands at y 120,
            // the middle of that row.
            dist = th - y % th;
            while (dist < dy) {
                int sx = x + dist * dx / dy;
                int sy = y + dist + th / 2;
                if (!isFreeAt(4, sx, sy)) return dist;
                dist = dist + Math.min(th, dy - dist);
            }
            return dist;
        }
        int topY = y - getHeight();
        yofs = SceneManager.menu.stage.toTileY(topY);
        entryY = SceneManager.menu.stage.toTileY(topY + dy);
        if (entryY == yofs) {
            return isFreeAt(3, x, topY) != false ? dy : 0;
        }
        dist = topY % th;
        while (dist < -dy) {
            int sx = x + dist * dx / dy;
            int sy = topY - dist - th / 2;
            if (!isFreeAt(3, sx, sy)) return -dist;
            dist = dist + Math.min(th, -dy - dist);
        }
        return -dist;
    }

    // dir: 1 = left, 2 = right, 3 = up, 4 = down
    private boolean isFreeAt(int dir, int px, int py) {
        switch (dir) {
            case 1:
            case 2: {
                // check every tile row covered by the actor's height
                int th = SceneManager.menu.stage.getViewHeight();
                // One probe per row the height spans, plus one; e.g. height 40, tile 16 gives 3
                // probes, at 2, 18 and 34 pixels above py.
                int m = getHeight() / th + 1;
                for (int k = 0; k < m; k++)
                    if (SceneManager.menu.stage.isTileBlockedSide(px, py - th * k - 2))
                        return false;
                return true;
            }
            case 3: {
                // Upward checks inset by the horizontal margin and test only isTileBlockedSide,
                // while downward checks also accept isTileBlockedUp.
                int hm = getHorizontalMargin();
                int tw = SceneManager.menu.stage.getViewWidth();
                int l = px - getWidth() / 2 + hm;
                int r = (px + getWidth() / 2 - hm) / tw * tw + tw;
                for (int ox = l; ox < r; ox += tw)
                    if (SceneManager.menu.stage.isTileBlockedSide(ox, py))
                        return false;
                return true;
            }
            case 4: {
                int vm = getVerticalMargin();
                int tw = SceneManager.menu.stage.getViewWidth();
                int l = px - getWidth() / 2 + vm;
                int r = (px + getWidth() / 2 - vm) / tw * tw + tw;
                for (int ox = l; ox < r; ox += tw)
                    if (SceneManager.menu.stage.isTileBlockedSide(ox, py) ||
                        SceneManager.menu.stage.isTileBlockedUp(ox, py))
                        return false;
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Non-player actors use 4. For the player, inside one region of map type 2, index 0, the
     * margin is half the width, shrinking the probed span to the centre column; form 3 uses 10.
     */
    private int getHorizontalMargin() {
        int hm = 4;
        if (this == SceneManager.menu.player) {
            if (SceneManager.menu.stage.mapType == 2 &&
                SceneManager.menu.stage.mapIndex == 0 &&
                SceneManager.menu.player.x >= 270 && SceneManager.menu.player.x < 430 &&
                SceneManager.menu.player.y > 360) {
                hm = getHalfWidth();
            } else if (SceneManager.menu.player.form == 3) {
                hm = 10;
            }
        }
        return hm;
    }

    /**
     * Non-player actors use 4 and the player 10, except in form 3, where weaponKind 0 gives 15,
     * kinds 1 to 4 give 5 and any other kind keeps 10.
     */
    private int getVerticalMargin() {
        int vm = 4;
        if (this == SceneManager.menu.player) {
            vm = 10;
            if (SceneManager.menu.player.form == 3) {
                switch (SceneManager.menu.player.weaponKind) {
                    case 0: vm = 15; break;
                    case 1: vm = 5; break;
                    case 2: vm = 5; break;
                    case 3: vm = 5; break;
                    case 4: vm = 5; break;
                }
            }
        }
        return vm;
    }

    // ========== Screen Bounds ==========

    public void setBounds(int min, int max) {
        // maxX is stored as given, so passing -1 disables the right limit.
        minX = Math.max(min, 0);
        maxX = max;
    }

    public void clampToBounds() {
        // Keeps the whole width inside the limits; e.g. width 20 and minX 0 push a centre below 10
        // up to 10.
        int half = getWidth() >> 1;
        if (minX != -1 && x < minX + half) x = minX + half;
        if (maxX != -1 && x > maxX - half) x = maxX - half;
    }

    // ========== Collision (instance) ==========

    public boolean canMoveTo(Sprite other) {
        // Both current frames are moved to screen coordinates first because intersects compares
        // the frames' own positions; other's holder must be set.
        sprite.getCurrent().setPosition(getScreenX(), getScreenY());
        other.holder.getCurrent().setPosition(other.getScreenX(), other.getScreenY());
        return sprite.getCurrent().intersects(other.holder.getCurrent());
    }

    public boolean canReach(AnimatedSprite other) {
        // Only this actor's frame is repositioned; other is compared at whatever position it
        // already has.
        sprite.getCurrent().setPosition(getScreenX(), getScreenY());
        return sprite.getCurrent().intersects(other);
    }
}
