/*
 * A falling stone sprite owned by a BonusScene: it plays frame 3 of the stone animation once,
 * drops 4 pixels per update, and removes itself after passing below the visible screen. Touching
 * the player reports the hit to the owner unless the player is waiting. Removal always lowers the
 * owner's shot count.
 */
package app.game.stage;

import app.game.Player2;
import app.sprite3.Sprite;
import app.res.GameRes;

class PlayScene extends Sprite
{

    private int scrollStep = 4;

    private final BonusScene owner;

    public PlayScene(BonusScene owner)
    {
        super();
        this.owner = owner;
        
        this.kind = 2;
        attachWithLayer(GameRes.getStoneAnim(), 33);
        this.holder.setTransformAll(1);
        this.holder.setCurrent(3);
        this.holder.getCurrent().setLooping(false);
    }

    public void update()
    {
        holder.update();
        // The sprite is removed once its y passes the camera top plus screen height, its own
        // height and a 10-pixel margin.
        if (y > owner.stage.getCameraY() + BaseScene.screenHeight + getHeight() + 10)
        {
            remove();
            return;
        }
        advance();
    }

    private void advance()
    {
        y += scrollStep;
    }

    public void onHitPlayer(Player2 player)
    {
        if (player.isWaiting())
        {
            return;
        }
        owner.findSpriteByHit(this);
    }

    @Override
    public void remove()
    {
        // Both off-screen removal and any outside call come through here, so the owner's count
        // drops once per removal.
        super.remove();
        BonusScene.decrementShotCount(owner);
    }
}
