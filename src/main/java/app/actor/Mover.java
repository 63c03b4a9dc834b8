/*
 * Simulates a side-scrolling character as a byte-coded state machine that update drives once per
 * tick. Each update first moves x and y by the current velocity, then runs the current state's
 * logic, so velocity changes take effect on the next tick. The walk, run, jump and attack methods
 * set velocity and state together through setState, whose change hook resets the shared timer that
 * the timed states read. A jump counter capped by maxCount limits repeat jumps. Several probe and
 * hook methods return fixed defaults in this class.
 */
package app.actor;

import app.sprite2.Sprite;
import com.game.core.Input;

import javax.microedition.lcdui.Graphics;

public class Mover
{
    /**
     * State code read by updateState, chooseAttack and isAirborne; changing it through setState
     * resets timer.
     */
    public byte        state          = 0;

    /**
     * Ticks spent in the current state, wrapping from 999 back to 0; read by isLongHeld and
     * isHoldStarted.
     */
    public int    timer;

    public int          x;

    public int          y;
    private int    speed;
    private int    runSpeed;

    /**
     * Per-tick displacement applied by stepMovement; jumps set velY negative and gravity raises it
     * toward and past zero.
     */
    public int     velX;
    public int     velY;
    private int    gravity;
    /**
     * Position before the latest stepMovement, or -1 before the first update.
     */
    public int lastX;
    public int lastY;
    /**
     * Jumps used since the last resetCounter; startJump adds one, and land raises 0 to 1, so a
     * fall counts as one jump.
     */
    private int           counter;
    /**
     * Jump cap checked by hasCountLeft; -1 means no limit.
     */
    private int           maxCount;
    /**
     * A state code saved before a jump, fall or pending action; it chooses run or walk jump
     * heights and air speed, and which movement restart resumes.
     */
    private byte       moveType;
    /**
     * Initial upward speeds: the strong values for the first jump after a reset and the weak ones
     * for later jumps, with the Run variants used when moveType is 3.
     */
    public int strongRunRise;
    public int weakRunRise;
    public int strongRise;
    public int weakRise;
    /**
     * Jump variant that runAction performs when state 6 is processed: 0 left, 1 right, 2 straight.
     */
    private byte        pendingAction;
    private boolean pressHeld;
    public boolean       turbo;
    /**
     * Set to 2 by the Right methods and to 1 by the Left ones; any value other than 2 makes
     * walkFacing and runToward use a negative velX.
     */
    public byte          facing;
    /**
     * While non-null, resolveAttach does nothing.
     */
    public Sprite host;
    /**
     * State to return to after an attack; chooseAttack chooses it and performSub applies it.
     */
    private byte        subState;
    private boolean               enabled;

    public Mover()
    {
    	speed = 4;
        runSpeed = 6;
        lastX = -1;
        lastY = -1;
        counter = 0;
        maxCount = 1;
        moveType = 0;
        strongRunRise = 20;
        weakRunRise = 16;
        strongRise = 18;
        weakRise = 14;
        pressHeld = false;
        turbo = false;
        facing = 2;
        subState = 0;
        enabled = true;
        gravity = 2;
    }

    private void tickTimer()
    {
        timer = (timer + 1) % 1000;
    }

    private void resetTimer()
    {
        timer = 0;
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    /**
     * Movement happens before the state update, so a velocity set during this tick's state logic
     * moves the mover only on the next call.
     */
    public void update()
    {
        stepMovement();
        updateState();
    }

    private void updateState()
    {
        switch(state)
        {
            default:
                break;

            // After 60 ticks standing with pressHeld set, this switches to state 1. Either way
            // execution falls through, so a standing mover also checks its support.
            case 0:
                if(pressHeld && isLongHeld())
                hold();
                // Fall through
            case 2:
            case 3:
            	resolveAttach();
                break;

            // Slides to a stop: velX shrinks by 2 per tick, e.g. 5, 3, 1, 0, and the mover stands
            // only once it reaches 0.
            case 7:
                if(isStill())
                    stand();
                else
                    decelerate();
                resolveAttach();
                break;

            case 1:
                resolveAttach();
                break;

            // Rising: gravity adds 2 per tick to the negative velY, so a rise of 18 reaches 0
            // after 9 ticks and switches to state 5 through land. A blocked head ends the rise at
            // once.
            case 4:
                if(isHeadBlocked())
                {
                    landAfterJump();
                    return;
                }
                velY += gravity;
                if(velY >= 0)
                    land();
                break;

            // Falling: velY keeps growing by gravity until isOnFloor reports true; recoverFromHit
            // then restarts movement from moveType.
            case 5:
                if(isOnFloor())
                {
                    recoverFromHit();
                    return;
                }
                velY += gravity;
                break;

            // Runs the stored jump once isReady allows; the jump methods then leave state 6.
            case 6:
                if(isReady())
                    runAction();
                break;

            // Once the timer reaches 2 ticks in this state, switches to state 7.
            case 8:
                if(isHoldStarted())
                    die();
                resolveAttach();
                break;

            // Ground attacks: when the attack finishes, performSub returns to the state saved in
            // subState.
            case 11:
            case 13:
            case 14:
                if(isAttackDone())
                    runSubState();
                resolveAttach();
                break;

            // Air attack: gravity keeps applying according to whether the attack began rising
            // (subState 4) or falling (subState 5). Once the attack ends, the saved state is
            // restored, and a non-negative velY forces state 5.
            case 12:
                if(isAttackDone())
                {
                    runSubState();
                    if(velY >= 0)
                        setState((byte)5);
                }
                if(subState == 4)
                {
                    if(isHeadBlocked())
                    {
                        landAfterJump();
                        return;
                    }
                    velY += gravity;
                } else
                if(subState == 5)
                {
                    if(isOnFloor())
                    {
                        recoverFromHit();
                        return;
                    }
                    velY += gravity;
                }
                break;
        }
        tickTimer();
    }

    /**
     * Skipped when disabled or carried by a host. An object below snaps y to its top edge and is
     * notified. With neither an object nor a floor below, the current state is saved in moveType
     * and the mover starts falling.
     */
    public void resolveAttach()
    {
        if(!enabled)
            return;
        if(host != null)
            return;
        Sprite sprite = findObjectBelow();
        if(sprite != null)
        {
            y = sprite.getTopEdge();
            sprite.onAttached(this);
        } else
        if(!isOnFloor())
        {
            setMoveType(state);
            land();
        }
    }

    public void render(Graphics g)
    {
    }

    /**
     * Records the previous position before applying velocity, so old and new positions can be
     * compared after the step.
     */
    private void stepMovement()
    {
        lastX = x;
        lastY = y;
        move(velX, velY);
    }

    public void move(int dx, int dy)
    {
        x += dx;
        y += dy;
    }

    public void stand()
    {
        velX = 0;
        velY = 0;
        setState((byte)0);
    }

    public void hold()
    {
        velX = 0;
        setState((byte)1);
    }

    public void walkLeft()
    {
        velX = -speed;
        setState((byte)2);
        setFacing((byte)1);
    }

    public void walkRight()
    {
        velX = speed;
        setState((byte)2);
        setFacing((byte)2);
    }

    public void walkFacing()
    {
        velX = facing != 2 ? -speed : speed;
        setState((byte)2);
    }

    public void runLeft()
    {
        velX = -runSpeed;
        setState((byte)3);
        setFacing((byte)1);
    }

    public void runRight()
    {
        velX = runSpeed;
        setState((byte)3);
        setFacing((byte)2);
    }

    public void runToward()
    {
        velX = facing != 2 ? -runSpeed : runSpeed;
        setState((byte)3);
    }

    /**
     * The jump is counted before its height is read, so the first jump after a reset sees counter
     * 1 and gets the strong rise.
     */
    public void startJump()
    {
        incrementCounter();
        velY = -getJumpHeight();
        setState((byte)4);
    }

    public void jumpLeft()
    {
        startJump();
        moveAirLeft();
    }

    public void jumpRight()
    {
        startJump();
        moveAirRight();
    }

    public void moveAirLeft()
    {
        velX = -getAirSpeed();
        setFacing((byte)1);
    }

    public void moveAirRight()
    {
        velX = getAirSpeed();
        setFacing((byte)2);
    }

    /**
     * Enters falling state 5 with zero vertical speed. Raising counter from 0 to 1 means a fall
     * uses up the first jump, so with maxCount 1 no jump is possible until restart.
     */
    public void land()
    {
        velY = 0;
        if(counter == 0)
            counter = 1;
        setState((byte)5);
    }

    public void die()
    {
        setState((byte)7);
    }

    public int getCounter()
    {
        return counter;
    }

    public void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount;
    }

    /**
     * False while a jump waits in state 6; otherwise true below the cap or when the cap is -1.
     * E.g. maxCount 2 allows a jump at counter values 0 and 1.
     */
    public boolean hasCountLeft()
    {
        if(state == 6)
            return false;
        return counter < maxCount || maxCount == -1;
    }

    private void incrementCounter()
    {
        counter++;
    }

    public void resetCounter()
    {
        counter = 0;
    }

    public void setMoveType(byte type)
    {
        moveType = type;
    }

    /**
     * Example: jumping from a run (moveType 3) gives 20 first, then 16 for each further jump;
     * otherwise it gives 18, then 14.
     */
    private int getJumpHeight()
    {
        if(getCounter() == 1)
        {
            if(moveType == 3)
                return strongRunRise;
            else
                return strongRise;
        }
        if(moveType == 3)
            return weakRunRise;
        else
            return weakRise;
    }

    /**
     * Air steering is 2 faster than the ground speed that matches moveType: 8 after a run and 6
     * otherwise, with the default speeds.
     */
    private int getAirSpeed()
    {
        if(moveType == 3)
            return runSpeed + 2;
        else
            return speed + 2;
    }

    /**
     * Clears the jump count and vertical speed, then resumes ground movement from moveType.
     */
    public void restart()
    {
        resetCounter();
        velY = 0;
        resumeMove();
    }

    /**
     * moveType holds a state code: 2 resumes walking, 3 or 8 resumes running, and anything else
     * stands.
     */
    private void resumeMove()
    {
        switch(moveType)
        {
            case 1:
            default:
                stand();
                break;

            case 0:
                stand();
                break;

            case 2:
                walkFacing();
                break;

            case 3:
            case 8:
                runToward();
                break;
        }
    }

    /**
     * Saves the current state as moveType before entering state 6, so the delayed jump still knows
     * it started from a run.
     */
    public void setAction(byte action)
    {
        pendingAction = action;
        setMoveType(state);
        setState((byte)6);
    }

    public void runAction()
    {
        switch(pendingAction)
        {
            default:
                break;

            case 0:
                jumpLeft();
                break;

            case 1:
                jumpRight();
                break;

            case 2:
                startJump();
                break;
        }
    }

    /**
     * onStateChanged also fires when state 4 is re-entered, so each air jump resets the timer;
     * onStateEnter fires only on a real change.
     */
    public void setState(byte state)
    {
        byte previous = this.state;
        this.state = state;
        if(previous != this.state || this.state == 4)
            onStateChanged(previous, state);
        if(previous != this.state)
            onStateEnter(previous);
    }

    public void onStateChanged(byte prev, byte next)
    {
        resetTimer();
    }

    public void onStateEnter(int previous)
    {
    }

    public void setPressHeld(boolean press)
    {
        pressHeld = press;
    }

    public void setTurbo(boolean turbo)
    {
        this.turbo = turbo;
    }

    public boolean isReady()
    {
        return true;
    }

    public boolean isHoldStarted()
    {
        return timer >= 2;
    }

    public boolean isStill()
    {
        return Math.abs(velX) == 0;
    }

    /**
     * Steps velX toward zero by at most 2 without overshooting, e.g. 1 becomes 0, not -1.
     */
    private void decelerate()
    {
    	if(velX > 0)
        	velX -= Math.min(velX, 2);
        else
        	if(velX < 0)
        		velX += Math.min(-velX, 2);
    }
    
    public boolean isLongHeld()
    {
        return timer >= 60;
    }

    public void setFacing(byte facing)
    {
        byte previous = this.facing;
        this.facing = facing;
        if(previous != facing)
            onFacingChanged(previous, facing);
    }

    public void onFacingChanged(byte old, byte nw)
    {
    }

    public void randomFacing()
    {
        setFacing(Input.random(2) == 1 ? (byte)2 : (byte)1);
    }

    public boolean isHeadBlocked()
    {
        return false;
    }

    public boolean isOnFloor()
    {
        return false;
    }

    public void landAfterJump()
    {
        land();
    }

    public void recoverFromHit()
    {
        restart();
    }

    public Sprite findObjectAbove()
    {
        return null;
    }

    public Sprite findObjectBelow()
    {
        return null;
    }

    /**
     * Starts falling, places y at the sprite's top edge plus its height plus this mover's height,
     * then notifies the sprite of detachment.
     */
    public void attachTo(Sprite sprite)
    {
        land();
        y = sprite.getTopEdge() + sprite.getHeight() + getHeight();
        sprite.onDetached(this);
    }

    /**
     * Restarts ground movement and snaps y to the sprite's top edge before notifying the sprite.
     */
    public void grabBy(Sprite sprite)
    {
        restart();
        y = sprite.getTopEdge();
        sprite.onAttached(this);
    }

    /**
     * Maps the current state to an attack state and stores in subState where to return afterwards.
     * States 0, 1, 6 and 7 use 11 and return to standing; walking uses 13; running or state 8 uses
     * 14; rising and falling use 12 and return to 4 or 5. Other states start no attack.
     */
    public void chooseAttack()
    {
        switch(state)
        {
	        case 0:
	        case 1:
	        case 6:
	        case 7:
		        setSubState((byte)0);
		        setState((byte)11);
		        break;
		
		        case 2:
		        setSubState((byte)2);
		        setState((byte)13);
		        break;
		
		        case 3:
		        case 8:
		        setSubState((byte)3);
		        setState((byte)14);
		        break;
		
		        case 4:
		        setSubState((byte)4);
		        setState((byte)12);
		        break;
		
		        case 5:
		        setSubState((byte)5);
		        setState((byte)12);
		        break;
        }
    }

    public void setSubState(byte subState)
    {
        this.subState = subState;
    }

    public boolean isAttackDone()
    {
        return false;
    }

    public void runSubState()
    {
        performSub();
    }

    /**
     * Restoring 4 or 5 keeps the air motion going, while the ground values restart walking or
     * running at full speed in the facing direction.
     */
    private void performSub()
    {
        switch(subState)
        {
            case 1:
            default:
                stand();
                break;

            case 0:
                stand();
                break;

            case 2:
                walkFacing();
                break;

            case 3:
                runToward();
                break;

            case 4:
                setState((byte)4);
                break;

            case 5:
                setState((byte)5);
                break;
        }
    }

    public boolean isAttackState()
    {
        return isAttackStateId(state);
    }

    public boolean isAttackStateId(int id)
    {
        switch(id)
        {
            case 11:
            case 12:
            case 13:
            case 14:
                return true;
        }
        return false;
    }

    /**
     * Counts the pending state 6 and the air attack 12 as airborne, along with rising and falling.
     */
    public boolean isAirborne()
    {
        switch(state)
        {
            case 4:
            case 5:
            case 6:
            case 12:
                return true;
        }
        return false;
    }

    public boolean isNotAirborne()
    {
        return !isAirborne();
    }

    public boolean isMoving()
    {
        return velX != 0;
    }

    public boolean isKnockedDown()
    {
        return state == 5;
    }

    public boolean isDying()
    {
        return state == 9;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public int getWidth()
    {
        return 0;
    }

    public int getHeight()
    {
        return 0;
    }
}
