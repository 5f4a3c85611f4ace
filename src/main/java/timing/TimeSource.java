/*
 * Two readings, time() and uptime(), both returned as long values.
 */
package timing;

public interface TimeSource {
    long time();

    long uptime();
}
