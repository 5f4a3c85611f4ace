/*
 * Mutable holder of one payload object, shared by whoever keeps a reference to it.
 */
package adapters;

public final class SharedHolder {
    public Object payload;
}
