/*
 * Takes a Completer to finish later and returns a tag for it.
 */
package completers;

public interface FutureResolver {
    Object attachCompleter(Completer completer);
}
