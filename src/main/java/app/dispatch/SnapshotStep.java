/*
 * Has no members, and its private constructor prevents instances.
 */
package app.dispatch;

public final class SnapshotStep {
    private SnapshotStep() {
    }
}
