/*
 * Feeds audio into an encoder's input buffers. start stores the provider and starts the real
 * stream; if that fails, it starts silence instead. It then calls readNextPacket, which acquires a
 * buffer and hands it, on executor, to a kind-4 ChannelHandler. That handler gets this object, so
 * the public fields act as state shared with it.
 */
package audio;

import app.platform.ChannelHandler;
import common.Logger;
import encoder.BufferProvider;
import encoder.EncoderCallbackHolder;
import java.util.concurrent.Executor;

/** Sends audio packets into the provider's input buffers, one per buffer (ChannelHandler kind 4 fills them). */
public class AudioSource {
    public final Executor executor;
    public final AudioStream audioStream;
    public final SilentStream silentStream;
    public final int audioFormat;
    public final long retryIntervalNs;
    public BufferProvider bufferProvider;
    /**
     * sending is set by start; retrying marks that silence is standing in for a stream that failed
     * to start.
     */
    public boolean sending, retrying, muted;
    public long retryStartNs, amplitudeTimestampNs;
    public byte[] zeroBytes;
    public Executor callbackExecutor;
    public AudioCallback audioCallback;
    public double amplitude;

    public AudioSource(Executor executor, AudioStream audioStream, SilentStream silentStream, int audioFormat,
            long retryIntervalNs) {
        this.executor = executor;
        this.audioStream = audioStream;
        this.silentStream = silentStream;
        this.audioFormat = audioFormat;
        this.retryIntervalNs = retryIntervalNs;
    }

    /** A stream that fails to start is retried while silence is sent in its place. */
    public void start(BufferProvider provider) {
        bufferProvider = provider;
        // Set before the stream is started, so it is already true on the failure path too.
        sending = true;
        try {
            audioStream.start();
        } catch (AudioStreamException e) {
            Logger.warn("AudioSource", "Failed to start AudioStream", e);
            retrying = true;
            // Start of the retry period, taken from the monotonic nanoTime clock.
            retryStartNs = System.nanoTime();
            silentStream.start();
        }
        // Runs on both paths, so buffers are requested whether real audio or silence is the
        // source.
        readNextPacket();
    }

    public void readNextPacket() {
        // bufferProvider must already be set, so start has to run first; otherwise the
        // acquireBuffer call throws NullPointerException.
        BufferProvider provider = bufferProvider;
        EncoderCallbackHolder.listen(provider.acquireBuffer(), new ChannelHandler(provider, 4, this), executor);
    }
}
