/*
 * When follow is set, each update places this sprite 70 px on the player's facing side and 20 px
 * lower, then advances its animation group through the base update.
 */
package app.sprite2;

import com.landerex.StateGroup;

public class FollowSprite extends Sprite
{
    public boolean               follow;

    public FollowSprite()
    {
        follow = false;
    }

    public FollowSprite(StateGroup sg)
    {
        this();
        attachTo(sg);
    }

    public void update()
    {
        // Stays 70 px in front of the player, 20 px below
        if(follow)
            setPosition(com.bravotix.SceneManager.menu.player.facing == 2 ? com.bravotix.SceneManager.menu.player.x + 70 : com.bravotix.SceneManager.menu.player.x - 70, com.bravotix.SceneManager.menu.player.y + 20);
        super.update();
    }

    /**
     * True once the holder's current entry reports that it is finished.
     */
    public boolean isOwnerHit()
    {
        return holder.getCurrent().isFinished();
    }
}
