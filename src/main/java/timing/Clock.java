/*
 * Adds nothing to TimeSource, so a Clock is simply a TimeSource.
 */
package timing;

public interface Clock extends TimeSource {
}
