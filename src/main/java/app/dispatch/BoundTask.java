/*
 * Holds one owner object, fixed at construction.
 */
package app.dispatch;

public final class BoundTask {
    public final Object owner;

    public BoundTask(Object owner) {
        this.owner = owner;
    }
}
