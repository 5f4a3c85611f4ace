package embedding;

import java.util.HashMap;

// Keeps the pressed keys as physical -> logical key codes.
public final class EmbedderResponder implements KeyResponder {
    public final HashMap<Long, Long> pressedKeys = new HashMap<>();
}
