/*
 * Single-method contract: applyValue maps any value to another value.
 */
package results;

public interface Lifecycle {
    Object applyValue(Object value);
}
