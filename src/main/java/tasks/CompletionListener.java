/*
 * Single-method callback that receives a tasks.Task through onComplete.
 */
package tasks;

public interface CompletionListener {
    void onComplete(Task task);
}
