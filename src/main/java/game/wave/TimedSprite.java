/*
 * A one-shot animation drawn 50 pixels above the player. Registering it also makes it the menu's
 * focus widget. Each update in which the animation shows frame 2 sets the player's form to the
 * stored state. When the animation finishes, the sprite removes itself and clears the focus
 * widget.
 */
package game.wave;

import app.res.GameRes;
import app.sprite3.Sprite;
import com.bravotix.SceneManager;

/**
 * 在主角上方播放一次的动画，播放到第2帧时改变主角状态.
 */
public class TimedSprite extends Sprite {
	/**
	 * 要设置的主角状态
	 */
	private byte playerState;

	public TimedSprite(byte type) {
		this.attachTo(GameRes.getLevelShareTailAnim());
		this.holder.getCurrent().setLooping(false);
		// The position is taken once, from the player's location when the sprite is built.
		this.setPosition(SceneManager.menu.player.x, SceneManager.menu.player.y - 50);
		this.playerState = type;
	}

	@Override
	public void register() {
		super.register();
		SceneManager.menu.focusWidget = this;
	}

	@Override
	public void update() {

		super.update();

		// setForm runs on every update in which frame 2 is shown, so it can run more than once if
		// that frame lasts several updates.
		if (this.holder.getCurrent().getFrame() == 2) {
			fire();
		}

		if (this.holder.getCurrent().isFinished()) {
			this.remove();
			SceneManager.menu.focusWidget = null;
		}
	}

	private void fire() {

		SceneManager.menu.player.setForm(this.playerState);
	}
}
