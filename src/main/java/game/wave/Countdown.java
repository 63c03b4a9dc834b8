/*
 * A sprite that removes itself once its animation has been seen finished on limit updates. Both
 * attach methods turn looping off for the newly attached current animation, so the animation can
 * reach a finished state. Each update advances the animation through the base update before
 * testing it.
 */
package game.wave;

import com.landerex.StateGroup;
import app.sprite3.Sprite;

public class Countdown extends Sprite {
    private int limit = 1, counter = 0;

    public Countdown() {
        setLimit(1);
    }

    public void attachTo(StateGroup p) {
        super.attachTo(p);
        p.getCurrent().setLooping(false);
    }

    public void attachWithLayer(StateGroup p, int b) {
        super.attachWithLayer(p, b);
        p.getCurrent().setLooping(false);
    }

    public void setLimit(int i) {
        limit = i;
    }

    /**
     * The counter rises on every update that sees isFinished true, not once per playthrough; with
     * limit 1 it is removed on the first such update.
     */
    public void update() {
        super.update();
        if (holder.getCurrent().isFinished()) counter ++;
        if (counter >= limit) remove();
    }
}
