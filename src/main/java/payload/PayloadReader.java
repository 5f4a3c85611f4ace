/*
 * Streams the top-level object with JsonReader. It keeps only nextRequestWaitMillis and skips
 * every other value, nested ones included, without building a tree.
 */
package payload;

import android.util.JsonReader;
import java.io.BufferedReader;
import java.io.IOException;

/** The server's JSON reply; nextRequestWaitMillis (number or numeric string) is 0 when absent. */
public final class PayloadReader {
    public final long nextRequestMillis;

    private PayloadReader(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    public static PayloadReader read(BufferedReader reader) throws IOException {
        long wait = 0;
        JsonReader json = new JsonReader(reader);
        json.beginObject();
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestWaitMillis")) {
                // If the key appears more than once, the last value wins.
                wait = json.nextLong();
            } else {
                json.skipValue();
            }
        }
        json.endObject();
        return new PayloadReader(wait);
    }
}
