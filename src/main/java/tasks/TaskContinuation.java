/*
 * Single-method step that takes a tasks.Task and returns any Object.
 */
package tasks;

public interface TaskContinuation {
    Object then(Task task);
}
