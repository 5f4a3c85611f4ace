/*
 * A marker interface with no methods; EmbedderResponder implements it.
 */
package embedding;

public interface KeyResponder {
}
