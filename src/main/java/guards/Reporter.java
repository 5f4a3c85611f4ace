/*
 * A single method, clearLogState, returning an object the implementation decides.
 */
package guards;

public interface Reporter {
    Object clearLogState();
}
