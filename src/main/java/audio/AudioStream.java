package audio;

import java.nio.ByteBuffer;

/** A source of audio packets; read writes at the buffer's position and leaves the position as it was. */
public interface AudioStream {
    void start() throws AudioStreamException;

    void stop();

    Packet read(ByteBuffer buffer);
}
