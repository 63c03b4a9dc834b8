/*
 * A thorn trap driven by a four-state cycle. State 0 plays animation 0 once, state 1 waits one
 * tick, state 2 plays animation 1 once, and state 3 rests for 50 ticks before returning to 0. In
 * state 3 it ignores every mover and its hit handlers do nothing, so it is harmful only in states
 * 0 to 2. It starts in state 3 with a timer from Input.random(50), so traps placed together do not
 * cycle in step.
 */
package game.entity;

import app.actor.Mover;
import com.game.core.Input;
import com.bravotix.SceneManager;
import app.game.Player;
import app.game.Player2;
import app.res.GameRes;
import app.sprite3.Sprite;
import javax.microedition.lcdui.Graphics;

public class Cycler extends Sprite {
	private byte state;
	private int stateTimer;

	public Cycler() {
		kind = 3;
		holder = GameRes.getThornAnim();
		holder.setAlignmentAll(Graphics.BOTTOM | Graphics.HCENTER);
		holder.setCurrent(0);
		holder.getCurrent().setLooping(false);
		setState((byte) 3);
		stateTimer = Input.random(50);
	}

	/**
	 * Re-entering the current state is ignored so its timer is not reset. States 1 and 3 keep
	 * whatever animation is already showing.
	 */
	private void setState(byte newState) {
		if (state == newState) return;

		stateTimer = 0;
		state = newState;

		switch (newState) {
			case 0:
				holder.setCurrent(0);
				holder.getCurrent().setLooping(false);
				break;
			case 2:
				holder.setCurrent(1);
				holder.getCurrent().setLooping(false);
				break;
		}
	}

	/**
	 * The timer wraps at 80, which is above the 50-tick threshold, so the rest can end before the
	 * timer wraps. Example: a constructor timer of 30 ends the first rest after 20 more ticks.
	 */
	private void advanceState() {
		stateTimer = (stateTimer + 1) % 80;
		switch (state) {
			case 0:
				if (holder.getCurrent().isFinished()) setState((byte) 1);
				break;
			case 1:
				if (stateTimer >= 1) setState((byte) 2);
				break;
			case 2:
				if (holder.getCurrent().isFinished())setState((byte) 3);
				break;
			case 3:
				if (stateTimer >= 50) setState((byte) 0);
				break;
		}
	}

	public void update() {
		super.update();
		advanceState();
	}

	/**
	 * Unlike the other hazards, this never defers to the base rule: only the form-3 player and the
	 * rest state are ignored.
	 */
	public boolean ignores(Mover a) {
		if (a == SceneManager.menu.player
				&& SceneManager.menu.player.form == 3) {
			return true;
		} else if (state == 3) {
			return true;
		}
		return false;
	}

	public void onHitPlayer(Player2 p) {
		if (state == 3) return;
		p.hurtFrom(x);
	}

	public void onHitActor(Player a) {
		if (state == 3) return;
		a.faceTarget(x);
	}
}
