/*
 * Shared constant tables of RGB colour values: two highlight and ten palette entries.
 */
package app.screen;

public interface Palette {
    public static final int[] highlightColors = {16777215, 15461899};
    public static final int[] paletteColors = {5174029, 3909119, 3213852, 15985721, 15250529, 16479249, 16711710, 12910819, 16777215, 16777215};
}
