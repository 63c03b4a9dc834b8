/*
 * Does nothing on each tick and always reports itself inactive.
 */
package app.stub;

public class DefaultHandler {
    public void onTick() {}
    public boolean isActive() { return false; }
}
