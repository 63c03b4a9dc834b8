/*
 * Holds game progress and option settings as public static fields, so all code shares a single
 * copy without creating an instance; each field starts at the default given here.
 */
package app.game;

/*
 * 游戏进度与设置，由 SaveManager 存入记录 "mario_data"。
 */
public class Config {
	/* 坐骑解锁标记 */
	public static byte[] unlocked = new byte[5];
	/* 关卡通过标记，4 行 × 7 关 */
	public static byte[] stageCleared = new byte[28];
	/* 生命总数 */
	public static int stepCount = 3;
	/* 金币总数 */
	public static int score = 0;
	public static boolean scoreBlinking = false;
	public static boolean stepBlinking = false;
	/* 能力：变身、坐骑、巨大化（只有购买才会打开） */
	public static boolean buttonCPressed;
	public static boolean buttonDPressed;
	public static boolean buttonEPressed;
	/* 超时后的续关次数 */
	public static int continues = 2;
	/* 每关的大金币数 [行][关] */
	public static int[][] bestScores = new int[4][7];
	/* 复活时使用存档点 */
	public static boolean enabled = true;
	/**
	 * Sound, music, vibration and hints all start switched on.
	 */
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	public static boolean vibrateOn = true;
	public static boolean hintsOn = true;
}
