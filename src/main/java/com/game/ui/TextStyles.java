/*
 * Shared UI constants; emptyString is null, which ScrollText treats as having no word separator.
 */
package com.game.ui;

/**
 * 
 * TextStyle
 */
public class TextStyles {
	public static final String emptyString = null;

	public static final int[] colors = {0xff0000, 0x00ff00};
}
