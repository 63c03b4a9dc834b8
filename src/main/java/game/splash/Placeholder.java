/*
 * Declares an empty class with no members in the splash package.
 */
package game.splash;

public class Placeholder {
}
