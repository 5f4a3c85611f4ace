/*
 * Supplies one value on demand through get.
 */
package bridge;

public interface ParameterSource {
    Object get();
}
