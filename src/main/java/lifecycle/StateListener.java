/*
 * Declares no members, so implementing it adds no obligations.
 */
package lifecycle;

public interface StateListener {
}
