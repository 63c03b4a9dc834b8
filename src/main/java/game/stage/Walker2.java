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
	private int damage = Input.randomInt(2, 5);
	private int stepCount = 1;
	private final Stage owner;

	public Walker2(Stage stage, int kindIn) {
		super();

		owner = stage;
		kind = kindIn;
		switch (kindIn) {
		case 1:
			AnimatedSprite[] frames = new AnimatedSprite[3];
			frames[0] = GameRes.sharkBossFrames[2].copy();
			frames[1] = GameRes.sharkBossFrames[3].copy();
			frames[2] = GameRes.sharkBossFrames[4].copy();
			anim = new StateGroup(frames);
			setActive(false);
			break;
		case 0:
			AnimatedSprite frame = GameRes.sharkBossFrames[0]
					.copy();
			anim = new StateGroup(frame);
			damage = 2;
			break;
		case 2:
			AnimatedSprite altFrame = GameRes.sharkBossFrames[1]
					.copy();
			anim = new StateGroup(altFrame);
			break;
		}
		anim.setState(0);
	}

	public void update() {
		anim.update();
		if (action == 9) {
			y += damage;
			return;
		}
		if (anim.state == 1 && anim.current().isFinished()) {
			anim.setState(2);
			anim.current().setLoop(true);
		}
		if (anim.state == 2) {
			y += stepCount;
			stepCount++;
			if (y > Stage.getLeader(owner).y
					+ getHeight()) {
				owner.onItemFell(this);
				Stage.finished = false;
			}
			if (y > SceneManager.menu.stage.getViewY()
					+ BaseScene.screenHeight
					+ getHeight()) {
				remove();
			}
		}
	}

	public void onHit(int i) {
		if (kind != 1)
			return;
		if (owner.action == 9)
			return;
		Stage.finished = true;
		anim.setState(1);
		anim.current().setLoop(false);
		owner.takeHit();
		if (Stage.getItems(owner).size() <= 5)
			Stage.finishStage(owner);

	}

	public boolean isTargetable() {
		if (kind == 2)
			return false;
		if (Stage.finished)
			return false;
		return true;
	}

	public void setStance(int i) {
		direction = (byte) i;
		switch (i) {
		case 1:
			anim.setDirection(0);
			break;
		case 2:
			anim.setDirection(2);
			break;
		}
	}

	static int getKind(Walker2 walker) {
		return walker.kind;
	}
}
