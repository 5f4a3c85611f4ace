/*
 * Marker interface with no members.
 */
package camera;

public interface StateCallback {
}
