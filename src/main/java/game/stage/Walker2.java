/*
 * Drives one piece of a boss managed by a Stage owner, with kind choosing its frames and
 * behaviour. Only kind 1 reacts to hits: it plays a one-shot animation, fills a life on the owner
 * and then falls with growing speed. When it drops a height below the leader it is reported to the
 * owner, and it is removed from the scene once off-screen. The shared static Stage.finished blocks
 * interaction with every piece while one hit is being resolved. Pieces of any kind sink steadily
 * once their own state is 9.
 */
package game.stage;

import app.game.stage.BaseScene;
import app.res.GameRes;
import com.game.core.Input;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;
import game.enemy.BaseEnemy;

class Walker2 extends BaseEnemy {
	private int kind = 0;
	/**
	 * The sink speed comes from Input.randomInt(2, 5) for kinds 1 and 2. Kind 0 overrides it to 2.
	 */
	private int sinkSpeed = Input.randomInt(2, 5);
	private int fallSpeed = 1;
	private final Stage owner;

	public Walker2(Stage stage, int kindIn) {
		super();

		owner = stage;
		kind = kindIn;
		switch (kindIn) {
		case 1:
			AnimatedSprite[] frames = new AnimatedSprite[3];
			frames[0] = GameRes.beastBossFrames[2].copy();
			frames[1] = GameRes.beastBossFrames[3].copy();
			frames[2] = GameRes.beastBossFrames[4].copy();
			sprite = new StateGroup(frames);
			// Kind 1 has three animations, for idle, hit and fall, and does not hurt on touch.
			setHurtsOnTouch(false);
			break;
		case 0:
			AnimatedSprite frame = GameRes.beastBossFrames[0]
					.copy();
			sprite = new StateGroup(frame);
			sinkSpeed = 2;
			break;
		case 2:
			AnimatedSprite altFrame = GameRes.beastBossFrames[1]
					.copy();
			sprite = new StateGroup(altFrame);
			break;
		}
		sprite.setCurrent(0);
	}

	public void update() {
		sprite.update();
		if (state == 9) {
			y += sinkSpeed;
			return;
		}
		if (sprite.current == 1 && sprite.getCurrent().isFinished()) {
			sprite.setCurrent(2);
			sprite.getCurrent().setLooping(true);
		}
		if (sprite.current == 2) {
			// The fall speed grows by one per tick, so y advances 1, 2, 3 and so on.
			y += fallSpeed;
			fallSpeed++;
			if (y > Stage.getLeader(owner).y
					+ getHeight()) {
				owner.onItemRemoved(this);
				// Clearing the shared flag re-enables hits on every piece once this one has
				// dropped past the leader.
				Stage.finished = false;
			}
			if (y > SceneManager.menu.stage.getCameraY()
					+ BaseScene.screenHeight
					+ getHeight()) {
				removeFromList();
			}
		}
	}

	public void faceTarget(int i) {
		if (kind != 1)
			return;
		// Hits are ignored while the owner is in state 9. While the owner holds more than five
		// items, only the hit is counted; at five or fewer, the owner is marked finished.
		if (owner.state == 9)
			return;
		Stage.finished = true;
		sprite.setCurrent(1);
		sprite.getCurrent().setLooping(false);
		owner.addHit();
		if (Stage.getItems(owner).size() <= 5)
			Stage.markFinishedOf(owner);

	}

	public boolean canInteract() {
		if (kind == 2)
			return false;
		if (Stage.finished)
			return false;
		return true;
	}

	public void setStance(int i) {
		facing = (byte) i;
		switch (i) {
		case 1:
			// Facing 1 uses transform 0 and facing 2 uses transform 2 on every animation. Other
			// values set facing without changing any transform.
			sprite.setTransformAll(0);
			break;
		case 2:
			sprite.setTransformAll(2);
			break;
		}
	}

	static int getKind(Walker2 walker) {
		return walker.kind;
	}
}
