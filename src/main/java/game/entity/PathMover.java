/*
 * Computes the per-tick displacement for a Caterpillar by comparing its position with its origin
 * and flipping forward at each end of a span of range pixels. Caterpillar applies the returned
 * pair to itself and to its riders. Type 4 yields no movement until steppedOn is set. It then
 * counts fallDelay ticks in the Caterpillar's fallTimer and afterwards moves down step pixels
 * every tick with no limit.
 */
package game.entity;

// Types 0 and 1 move horizontally, 2 and 3 vertically; 4 falls once something stands on it.
class PathMover {
	public int moveType, range;
	private int step;
	public boolean forward;
	private final Caterpillar owner;

	public PathMover(Caterpillar c, int type) {
		owner = c;
		range = 60;
		step = 2;
		forward = true;
		moveType = type;
	}

	/**
	 * Returns a new {dx, dy} array each call, and the tick on which the direction flips returns
	 * zero movement. Example for type 0 with originX 100: it moves left 2 per tick down to x 40,
	 * holds for one tick, then moves right back to 100. Types 2 and 3 use a strict test at the
	 * origin end, so they pass the origin by one step before turning.
	 */
	public int[] nextMove(Caterpillar o) {
		int[] cmd = new int[2];
		switch (moveType) {
			case 0:
				if (forward) {
					if (o.originX - o.x >= range) {
						forward = false;
					} else {
						cmd[0] = -step;
					}
				} else {
					if (o.x - o.originX >= 0) {
						forward = true;
					} else {
						cmd[0] = step;
					}
				}
				cmd[1] = 0;
				break;
			case 1:
				if (forward) {
					if (o.originX - o.x >= 0) {
						forward = false;
					} else {
						cmd[0] = -step;
					}
				} else {
					if (o.x - o.originX >= range) {
						forward = true;
					} else {
						cmd[0] = step;
					}
				}
				cmd[1] = 0;
				break;
			case 2:
				if (forward) {
					if (o.originY - o.y >= range) {
						forward = false;
					} else {
						cmd[1] = -step;
					}
				} else {
					if (o.y - o.originY > 0) {
						forward = true;
					} else {
						cmd[1] = step;
					}
				}
				cmd[0] = 0;
				break;
			case 3:
				if (forward) {
					if (o.originY - o.y > 0) {
						forward = false;
					} else {
						cmd[1] = -step;
					}
				} else {
					if (o.y - o.originY >= range) {
						forward = true;
					} else {
						cmd[1] = step;
					}
				}
				cmd[0] = 0;
				break;
			case 4:
				if (!o.steppedOn) {
					break;
				}
				if (owner.fallTimer < owner.fallDelay) {
					owner.fallTimer++;
				} else {
					cmd[1] = step;
				}
				break;
		}
		return cmd;
	}
}
