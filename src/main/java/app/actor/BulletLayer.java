/*
 * Extends the actor with three per-tick lists: bullets and effects holding FollowSprite instances,
 * and a trail of recorded positions. update advances the actor and then each list; render draws
 * effects and trail behind the actor and bullets in front of it. Enable flags decide what state
 * changes, jumps and death spawn. The trail needs a renderer from setRenderer: fireShot starts
 * recording one entry per tick, state 12 or landing starts clearing it, and recoverFromHit drops
 * it at once.
 */
package app.actor;

import app.res.GameRes;
import app.sprite2.FollowSprite;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BulletLayer extends AnimatedActor {

    private Vector bullets = new Vector();
    private Vector effects = new Vector();
    /**
     * Each entry is a double[] of world x, world y and the frame index to draw.
     */
    private Vector trail = new Vector();
    private boolean trailing = false;
    private boolean clearing = false;
    /**
     * While null, the trail is neither recorded nor drawn, and fireShot does nothing.
     */
    private AnimatedSprite renderer;
    private int trailPhase = 0;

    /**
     * All spawns stay off until the matching setter enables them.
     */
    private boolean shootEnabled = false;
    private boolean bombEnabled = false;
    private boolean fireEnabled = false;
    private boolean hitEnabled = false;
    private boolean healEnabled = false;

    // ========== Per-Frame ==========

    public void update() {
        super.update();
        updateBullets();
        updateEffects();
        updateTrail();
    }

    public void render(Graphics g) {
        drawEffects(g);
        drawTrail(g);
        super.render(g);
        drawBullets(g);
    }

    // ========== Animation Events ==========

    public void onStateChanged(byte oldState, byte newState) {
        super.onStateChanged(oldState, newState);
        switch (newState) {
            case 3: {
                // The bomb-flag effect spawns only on the change from state 2 into state 3.
                if (bombEnabled && oldState == 2)
                    spawnHitEffect();
                break;
            }
            case 12: {
                startClearing();
                break;
            }
        }
    }

    public void die() {
        super.die();
        if (fireEnabled) spawnBackBullet();
    }

    public void startJump() {
        super.startJump();
        // A counter of 1 may spawn the hit-flag bullet; any other value may spawn the heal bullet
        // and start the trail.
        if (getCounter() == 1) {
            if (hitEnabled) spawnFireBullet();
        } else {
            if (healEnabled) spawnHealBullet();
            if (shootEnabled) fireShot();
        }
    }

    public void tickTimer() {
        // Runs only the inherited jump start, without the spawns in startJump.
        super.startJump();
    }

    public void land() {
        super.land();
        // Landing during recording starts gradual clearing instead of dropping the trail at once.
        if (trailing) startClearing();
    }

    // ========== Lifecycle ==========

    public void recoverFromHit() {
        super.recoverFromHit();
        if (trailing) clearTrail();
    }

    // ========== Bullet Creation ==========

    public void addBullet(FollowSprite fs) {
        bullets.addElement(fs);
    }

    private void spawnHitEffect() {
        FollowSprite fs = createHitSprite();
        // Placed 10 pixels left of the actor when facing is 2, and 10 pixels right otherwise.
        fs.setPosition(facing == 2 ? x - 10 : x + 10, y);
        effects.addElement(fs);
    }

    private void spawnFireBullet() {
        FollowSprite fs = createFireSprite();
        fs.setPosition(x, y);
        bullets.addElement(fs);
    }

    private void spawnHealBullet() {
        FollowSprite fs = createFireSprite();
        fs.setPosition(x, y);
        bullets.addElement(fs);
    }

    private void spawnBackBullet() {
        FollowSprite fs = createBackSprite();
        fs.setPosition(facing == 2 ? x - 2 : x + 2, y);
        effects.addElement(fs);
    }

    private FollowSprite createHitSprite() {
        AnimatedSprite bullet = GameRes.getMaliFrame12();
        bullet.setLooping(false);
        // One-shot animation whose transform follows the same facing mapping as applyAnimation: 0
        // for facing 2, 2 otherwise.
        if (facing == 2) {
            bullet.setTransform(0);
            bullet.setAlignment(40);
        } else {
            bullet.setTransform(2);
            bullet.setAlignment(36);
        }
        return new FollowSprite(new StateGroup(bullet));
    }

    private FollowSprite createFireSprite() {
        AnimatedSprite bullet = GameRes.getMaliFrame13();
        bullet.setLooping(false);
        if (facing == 2) {
            bullet.setTransform(0);
            bullet.setAlignment(33);
        } else {
            bullet.setTransform(2);
            bullet.setAlignment(33);
        }
        return new FollowSprite(new StateGroup(bullet));
    }

    private FollowSprite createBackSprite() {
        AnimatedSprite bullet = GameRes.getMaliFrame14();
        bullet.setLooping(false);
        if (facing == 2) {
            bullet.setTransform(0);
            bullet.setAlignment(40);
        } else {
            bullet.setTransform(2);
            bullet.setAlignment(36);
        }
        return new FollowSprite(new StateGroup(bullet));
    }

    // ========== Bullet Simulation ==========

    private void updateBullets() {
        // Iterates backwards so a removal does not shift entries not yet visited; a removed sprite
        // still gets this tick's update.
        for (int i = bullets.size() - 1; i >= 0; i--) {
            FollowSprite fs = (FollowSprite) bullets.elementAt(i);
            if (fs.isOwnerHit()) bullets.removeElement(fs);
            fs.update();
        }
    }

    /**
     * Painted in insertion order, so later bullets draw over earlier ones.
     */
    private void drawBullets(Graphics g) {
        for (int i = 0; i < bullets.size(); i++)
            ((FollowSprite) bullets.elementAt(i)).paint(g);
    }

    private void updateEffects() {
        for (int i = effects.size() - 1; i >= 0; i--) {
            FollowSprite fs = (FollowSprite) effects.elementAt(i);
            if (fs.isOwnerHit()) effects.removeElement(fs);
            fs.update();
        }
    }

    private void drawEffects(Graphics g) {
        for (int i = 0; i < effects.size(); i++)
            ((FollowSprite) effects.elementAt(i)).paint(g);
    }

    // ========== Trail ==========

    /** Set the sprite renderer for trail effects */
    public void setRenderer(AnimatedSprite renderer) {
        this.renderer = renderer;
    }

    /** Start recording the trail */
    private void fireShot() {
        if (renderer == null) return;
        renderer.setAlignment(33);
        trailing = true;
    }

    /** Stop and clear trail */
    public void clearTrail() {
        trailing = false;
        trail.removeAllElements();
    }

    /** Start clearing trail history */
    private void startClearing() {
        clearing = true;
    }

    private void updateTrail() {
        if (renderer == null) return;
        // Stores the current phase in each new entry, then advances it with renderer.nextFrame for
        // the next tick.
        if (trailing) {
            double[] f = new double[3];
            f[0] = x;
            f[1] = y;
            f[2] = trailPhase;
            trail.addElement(f);
            trailPhase = renderer.nextFrame(trailPhase, true);
        }
        if (clearing) {
            // Clearing drops up to two of the oldest entries per tick, so the trail empties twice
            // as fast as it was recorded; once it is empty, both flags reset.
            if (!trail.isEmpty()) trail.removeElementAt(0);
            if (!trail.isEmpty()) trail.removeElementAt(0);
            if (trail.isEmpty()) {
                clearing = false;
                trailing = false;
            }
        }
    }

    private void drawTrail(Graphics g) {
        if (renderer == null) return;
        // Stops one short of the end, so the newest entry is not drawn; positions are converted
        // with the current camera, keeping the trail fixed in the world as the camera scrolls.
        for (int i = 0; i < trail.size() - 1; i++) {
            double[] f = (double[]) trail.elementAt(i);
            int px = (int) (f[0] - SceneManager.menu.stage.getCameraX());
            int py = (int) (f[1] - SceneManager.menu.stage.getCameraY());
            int anim = (int) f[2];
            // The single renderer is reset to each entry's stored frame and position before each
            // paint.
            renderer.setFrame(anim);
            renderer.setPosition(px, py);
            renderer.setAlignment(33);
            renderer.paint(g);
        }
    }

    // ========== Feature Flags ==========

    public void setShootEnabled(boolean enabled) { this.shootEnabled = enabled; }
    public void setBombEnabled(boolean enabled) { this.bombEnabled = enabled; }
    public void setFireEnabled(boolean enabled) { this.fireEnabled = enabled; }
    public void setHitEnabled(boolean enabled) { this.hitEnabled = enabled; }
    public void setHealEnabled(boolean enabled) { this.healEnabled = enabled; }
}
