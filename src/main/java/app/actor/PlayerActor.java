package app.actor;

public class PlayerActor extends BulletLayer
{
	
	private int           attackTimer;

    public PlayerActor()
    {
    }

    public void createBackBullet()
    {
        // While the attack key is held, an attack is triggered every 18 ticks
        if(com.game.input.Input.isKeyDown(32) || com.game.input.Input.isKeyDown(0x4000))
        {
            if(attackTimer == 0)
                tryAttack();
            attackTimer = (attackTimer + 1) % 18;
        } else
        if(com.game.input.Input.isKeyPressed(32) || com.game.input.Input.isKeyPressed(0x4000))
            tryAttack();
        if(com.game.input.Input.isKeyReleased(32) || com.game.input.Input.isKeyReleased(0x4000))
            attackTimer = 0;
        if(isAttackState())
            return;
        if(com.game.input.Input.isKeyDown(16) || com.game.input.Input.isKeyDown(0x1000))
            onLeftHeld();
        else
        if(com.game.input.Input.isKeyDown(64) || com.game.input.Input.isKeyDown(0x2000))
            onRightHeld();
        if(com.game.input.Input.isKeyPressed(2))
            onJumpLeftPressed();
        else
        if(com.game.input.Input.isKeyPressed(8))
            onJumpRightPressed();
        else
        if(com.game.input.Input.isKeyPressed(4) || com.game.input.Input.isKeyPressed(0x400))
            onJumpPressed();
        if(isMoving() && isNotHurt() && noDirectionInput())
            if(state == 3)
                stand();
            else
            if(state == 2)
                stand();
    }

    private void onLeftHeld()
    {
        if(isHurt())
            moveAirLeft();
        else
        if(state == 3 && facing == 2)
            runLeft();
        else
        if(state == 8)
        {
            if(facing == 1)
                runToward();
            else
                runLeft();
        } else
        if(state == 7)
        {
            if(facing == 1)
                runToward();
            else
                runLeft();
        } else
        if(facing == 2 && state == 2)
            walkLeft();
        else
        if(facing == 2 && state == 0)
            setFacing((byte)1);
        else
        if(state == 2 || state == 3)
        {
            // Double tap while walking starts a run
            if(state == 2 && facing == 1 && (com.game.input.Input.wasKeyPressed(16) || com.game.input.Input.wasKeyPressed(0x1000)) && System.currentTimeMillis() - com.game.input.Input.lastPressTime < 500L && turbo)
                runToward();
        } else
        {
            walkLeft();
        }
    }

    private void onRightHeld()
    {
        if(isHurt())
            moveAirRight();
        else
        if(state == 3 && facing == 1)
            runRight();
        else
        if(state == 8)
        {
            if(facing == 2)
                runToward();
            else
                runRight();
        } else
        if(state == 7)
        {
            if(facing == 2)
                runToward();
            else
                runRight();
        } else
        if(facing == 1 && state == 2)
            walkRight();
        else
        if(facing == 1 && state == 0)
            setFacing((byte)2);
        else
        if(state == 2 || state == 3)
        {
            // Double tap while walking starts a run
            if(state == 2 && facing == 2 && (com.game.input.Input.wasKeyPressed(64) || com.game.input.Input.wasKeyPressed(0x2000)) && System.currentTimeMillis() - com.game.input.Input.lastPressTime < 500L && turbo)
                runToward();
        } else
        {
            walkRight();
        }
    }

    private void onJumpLeftPressed(){
    	if(!hasCountLeft())
            return;
        if(isNotHurt())
            setAction((byte)0);
        else
            jumpLeft();
    }

    private void onJumpPressed()
    {
        if(!hasCountLeft())
            return;
        if(isNotHurt())
            setAction((byte)2);
        else
            startJump();
    }

    private void onJumpRightPressed()
    {
        if(!hasCountLeft())
            return;
        if(isNotHurt())
            setAction((byte)1);
        else
            jumpRight();
    }
    
    private boolean noDirectionInput()
    {
        if(com.game.input.Input.isKeyPressed(2) || com.game.input.Input.isKeyPressed(8) || com.game.input.Input.isKeyDown(16) || com.game.input.Input.isKeyDown(64) || com.game.input.Input.isKeyDown(0x1000) || com.game.input.Input.isKeyDown(0x2000))
            return false;
        else
            return true;
    }

    private void tryAttack()
    {
        if(isAttackState())
            return;
        else
        {
            chooseAttack();
            return;
        }
    }

    public void update2()
    {
        super.update2();
        return;
    }
}
