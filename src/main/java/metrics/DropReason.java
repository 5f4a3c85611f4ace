/*
 * Why events were dropped; LogStore stores the constant's name in the reason column.
 */
package metrics;

public enum DropReason {
    INVALID_PAYLOD
}
