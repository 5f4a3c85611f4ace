/*
 * Bundles the two consumers a capture node feeds: one for images, one for failures.
 */
package capture;

import java.util.function.Consumer;

public final class NodeInput {
    public final Consumer<Object> imageEdge;
    public final Consumer<Object> errorEdge;

    public NodeInput(Consumer<Object> imageEdge, Consumer<Object> errorEdge) {
        this.imageEdge = imageEdge;
        this.errorEdge = errorEdge;
    }
}
