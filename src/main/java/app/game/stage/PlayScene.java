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
        setAnimation(GameRes.getStoneAnim(), 33);
        this.motion.setDirection(1);
        this.motion.setStep(3);
        this.motion.setLooping(false);
    }

    public void update()
    {
        motion.update();
        if (posY > owner.stage.getHeight() + BaseScene.screenHeight + getHeight() + 10)
        {
            remove();
            return;
        }
        advance();
    }

    private void advance()
    {
        posY += scrollStep;
    }

    public void onHitPlayer(Player2 player)
    {
        if (player.resumeMove())
        {
            return;
        }
        owner.findSpriteByHit(this);
    }

    @Override
    public void remove()
    {
        super.remove();
        BonusScene.onStoneRemoved(owner);
    }
}
