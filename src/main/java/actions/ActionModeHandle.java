/*
 * Marker interface with no members; it identifies an action mode to the ActionCallback methods.
 */
package actions;

public interface ActionModeHandle {
}
