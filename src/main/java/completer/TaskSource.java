/*
 * Receives a TaskResult to complete and may return a tag for it.
 */
package completer;

public interface TaskSource {
    Object runTask(TaskResult result);
}
