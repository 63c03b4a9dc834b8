package com.game.core;

/*
 * 大地图（StageMap）的布局，坐标相对地图背景图左上角，按 240x320 屏幕排布。
 * 背景图 360x320，board 220x120，board 背景 100x24，排名图 88x64（4 排各 88x16），
 * 节点面板高不超过 100（第一、二排时在屏幕下方，第三、四排时在上方）。
 */
public class MapLayout {
	/* 地图起点 mapStart 最初显示在屏幕的 viewOrigin 处 */
	public static final int viewOriginX = 0;
	public static final int viewOriginY = 0;
	public static final int mapStartX = 0;
	public static final int mapStartY = 0;
	/* 第二、三排时地图向左滚动的距离（背景图宽 - 屏幕宽） */
	public static final int scrollLimitX = 120;
	/* 向左移动的图层的 y */
	public static final int layerOffsetY = 40;
	/* 排名文字在 board 背景内的偏移 */
	public static final int labelOffsetX = 6;
	public static final int labelOffsetY = 4;
	/* 每排 board 背景的位置，在 board 上方 */
	public static final int[][] boardBgPositions = { { 70, 8 }, { 190, 8 }, { 190, 132 }, { 70, 132 } };
	/* 每排 board 的位置 */
	public static final int[][] boardPositions = { { 10, 40 }, { 130, 40 }, { 130, 160 }, { 10, 160 } };
	/* 每关标记的中心 [排][关][x,y] */
	public static final int[][][] stagePoints = {
			{ { 25, 130 }, { 55, 70 }, { 85, 130 }, { 115, 70 }, { 145, 130 }, { 175, 70 }, { 205, 130 } },
			{ { 145, 130 }, { 175, 70 }, { 205, 130 }, { 235, 70 }, { 265, 130 }, { 295, 70 }, { 325, 130 } },
			{ { 145, 250 }, { 175, 190 }, { 205, 250 }, { 235, 190 }, { 265, 250 }, { 295, 190 }, { 325, 250 } },
			{ { 25, 250 }, { 55, 190 }, { 85, 250 }, { 115, 190 }, { 145, 250 }, { 175, 190 }, { 205, 250 } } };
}
