/*
 * Translates key state into calls on the inherited movement and attack methods each time
 * handleInput runs. Attack keys are handled first, and while an attack state is active the method
 * returns before it reads the movement keys. Direction keys then walk, turn, run or steer in the
 * air depending on the current state and facing. Jump keys queue or perform a jump, and a grounded
 * walk or run with no direction input stops.
 */
package app.actor;

import com.game.core.Input;

public class PlayerActor extends BulletLayer
{
	
	/**
	 * Counts from 0 to 17 while an attack key is held; an attack fires each time it is 0.
	 */
	private int           attackTimer;

    public PlayerActor()
    {
    }

    public void handleInput()
    {
        // While the attack key is held, an attack is triggered every 18 ticks
        if(Input.isHeld(32) || Input.isHeld(0x4000))
        {
            if(attackTimer == 0)
                tryAttack();
            attackTimer = (attackTimer + 1) % 18;
        } else
        if(Input.isPressed(32) || Input.isPressed(0x4000))
            tryAttack();
        // Releasing the key resets the count, so the next hold attacks at once.
        if(Input.isKeyReleased(32) || Input.isKeyReleased(0x4000))
            attackTimer = 0;
        // Movement keys are ignored during an attack.
        if(isAttackState())
            return;
        if(Input.isHeld(16) || Input.isHeld(0x1000))
            onLeftHeld();
        else
        if(Input.isHeld(64) || Input.isHeld(0x2000))
            onRightHeld();
        // At most one jump per call: the left variant takes precedence, then right, then straight.
        if(Input.isPressed(2))
            onJumpLeftPressed();
        else
        if(Input.isPressed(8))
            onJumpRightPressed();
        else
        if(Input.isPressed(4) || Input.isPressed(0x400))
            onJumpPressed();
        // Stops only a grounded walk or run; state 7 keeps sliding through its own deceleration.
        if(isMoving() && isNotAirborne() && noDirectionInput())
            if(state == 3)
                stand();
            else
            if(state == 2)
                stand();
    }

    /**
     * Left input by state: airborne steers, running right reverses at run speed, and states 7 and
     * 8 run left. Walking right turns and walks left. Standing while facing right only turns this
     * call, so walking starts on the next one. Walking or running left keeps going.
     */
    private void onLeftHeld()
    {
        if(isAirborne())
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
            if(state == 2 && facing == 1 && (Input.wasKeyPressed(16) || Input.wasKeyPressed(0x1000)) && System.currentTimeMillis() - Input.lastPressTime < 500L && turbo)
                runToward();
        } else
        {
            // Reached from the other states, such as standing while already facing left, or state
            // 1.
            walkLeft();
        }
    }

    /**
     * Mirrors onLeftHeld with the directions swapped.
     */
    private void onRightHeld()
    {
        if(isAirborne())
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
            if(state == 2 && facing == 2 && (Input.wasKeyPressed(64) || Input.wasKeyPressed(0x2000)) && System.currentTimeMillis() - Input.lastPressTime < 500L && turbo)
                runToward();
        } else
        {
            walkRight();
        }
    }

    /**
     * On the ground the jump is queued through state 6 and performed when updateState next handles
     * that state; in the air it happens now and uses up another count.
     */
    private void onJumpLeftPressed(){
    	if(!hasCountLeft())
            return;
        if(isNotAirborne())
            setAction((byte)0);
        else
            jumpLeft();
    }

    private void onJumpPressed()
    {
        if(!hasCountLeft())
            return;
        if(isNotAirborne())
            setAction((byte)2);
        else
            startJump();
    }

    private void onJumpRightPressed()
    {
        if(!hasCountLeft())
            return;
        if(isNotAirborne())
            setAction((byte)1);
        else
            jumpRight();
    }
    
    private boolean noDirectionInput()
    {
        if(Input.isPressed(2) || Input.isPressed(8) || Input.isHeld(16) || Input.isHeld(64) || Input.isHeld(0x1000) || Input.isHeld(0x2000))
            return false;
        else
            return true;
    }

    /**
     * Ignored during an attack, so a held key cannot restart an attack that is already running.
     */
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

    public void update()
    {
        super.update();
        return;
    }
}
