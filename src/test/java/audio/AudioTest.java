/*
 * Robolectric tests of the audio input path. An AudioSource reads packets from a MicStream, whose
 * data and start failures each test sets, or from a SilentStream while it retries. It writes them
 * into buffers the Encoder hands out. The source's tasks wait in a queue that the test runs step
 * by step. ChannelHandler kinds 4 and 16 complete or fail buffer steps, and other kinds build
 * audio settings, the encoding future and a scheduler factory.
 */
package audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adapters.SharedHolder;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import app.dispatch.TaskRunner;
import app.platform.ChannelHandler;
import audiospec.AudioSpec;
import completers.*;
import encoder.*;
import executors.ExecutorSet;
import helpers.AudioSettings;
import inject.ValueProvider;
import java.nio.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import recording.*;
import results.PendingResult;
import scheduling.*;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * Tasks the source posts wait here and run only when a test polls them, so each read step is
     * explicit.
     */
    final ArrayDeque<Runnable> loop = new ArrayDeque<>();
    /**
     * Amplitudes and errors from the audio callback, in the order they arrive.
     */
    final List<Object> heard = new ArrayList<>();
    final Encoder encoder = new Encoder();
    final EncoderCallbackHolder input = new EncoderCallbackHolder(encoder);
    final MicStream mic = new MicStream();

    AudioSource source(long retryIntervalNs) {
        // Callbacks run inline on the test thread, while loop::add makes the source's own work
        // wait in loop until polled.
        AudioSource source = new AudioSource(loop::add, mic, new SilentStream(88200), 2, retryIntervalNs);
        source.callbackExecutor = Runnable::run;
        source.audioCallback = new AudioCallback() {
            public void onAmplitude(double amplitude) { heard.add(amplitude); }
            public void onError(Throwable error) { heard.add(error); }
        };
        return source;
    }

    /** The codec frees one buffer; the source's callback runs; returns what it submitted. */
    InputBuffer step() {
        // Each step offers an 8-byte little-endian buffer, so a 4-byte mic packet leaves 4 bytes
        // remaining and a silent fill uses all 8.
        encoder.onInputBufferAvailable(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN));
        // poll returns null on an empty queue, so a step needs the source to have queued a task
        // already.
        loop.poll().run();
        List<InputBuffer> out = encoder.drain();
        // Null when nothing was submitted, as after an empty read.
        return out.isEmpty() ? null : out.get(0);
    }

    @Test
    public void a1_packetLoop() {
        AudioSource source = source(Long.MAX_VALUE);
        source.start(input);
        // Read little-endian, the bytes give samples 0x4000 (16384) and 0xE000 (-8192).
        mic.hand(new byte[] {0, 0x40, 0, (byte) 0xE0}, 1_500_999);
        InputBuffer first = step();
        // 1,500,999 divided by 1000 truncates to 1500.
        assertEquals(1500, first.presentationTimeUs);
        // The expected amplitude is the larger sample magnitude, 16384, over 32767.
        assertEquals(16384 / 32767.0, (double) heard.get(0), 1e-9);
        // After submitting, the source has already asked the encoder for its next buffer.
        assertEquals(1, encoder.pendingRequests.size());

        // Muting keeps packets flowing but zeroes their bytes and reports amplitude 0.
        source.muted = true;
        mic.hand(new byte[] {1, 2, 3, 4}, 3_000_000);
        InputBuffer muted = step();
        assertArrayEquals(new byte[4], Arrays.copyOfRange(muted.byteBuffer.array(), 0, 4));
        assertEquals(0.0, (double) heard.get(1), 0);

        // Empty read: the buffer is cancelled (back to the encoder) and the next read is already served.
        assertNull(step());
        assertEquals(1, loop.size());

        // A buffer completed through a handler holding a provider other than the source's current
        // one is terminated and never reaches the encoder.
        InputBuffer stale = new InputBuffer(encoder, ByteBuffer.allocate(4));
        new ChannelHandler(new EncoderCallbackHolder(new Encoder()), 4, source).onSuccess(stale);
        assertTrue(stale.terminated.get());
        assertTrue(encoder.drain().isEmpty());

        // A buffer already submitted cannot be handed over again: completing it through the
        // current provider throws IllegalStateException.
        InputBuffer done = new InputBuffer(encoder, ByteBuffer.allocate(4));
        done.submit();
        assertThrows(IllegalStateException.class, () -> new ChannelHandler(input, 4, source).onSuccess(done));
    }

    @Test
    public void a1_retriesStreamWhileSendingSilence() {
        // The mic refuses to start, so start() leaves the source retrying.
        mic.failStart = true;
        AudioSource source = source(0);
        source.start(input);
        assertTrue(source.retrying);
        mic.hand(new byte[] {5, 0, 5, 0}, 42_000);
        // While the source retries, the step is filled from the silent stream, using all 8 bytes
        // rather than the 4 handed to the mic.
        InputBuffer silent = step();
        assertEquals(8, silent.byteBuffer.remaining());
        assertTrue(source.retrying && source.silentStream.running.get());

        // Once the mic starts, the next step stops the silent stream and delivers the held mic
        // packet, with 42,000 truncated to 42.
        mic.failStart = false;
        InputBuffer real = step();
        assertFalse(source.retrying || source.silentStream.running.get());
        assertEquals(4, real.byteBuffer.remaining());
        assertEquals(42, real.presentationTimeUs);
    }

    @Test
    public void a2_failureReachesCallbackUnlessIllegalState() {
        AudioSource source = source(0);
        source.bufferProvider = input;
        RuntimeException boom = new RuntimeException("boom");
        // An IllegalStateException is not reported to the callback.
        new ChannelHandler(input, 4, source).onFailure(new IllegalStateException("inactive"));
        // A failure arriving through a provider other than the current one is ignored.
        new ChannelHandler(new EncoderCallbackHolder(encoder), 4, source).onFailure(boom);
        assertTrue(heard.isEmpty());
        // Only a non-IllegalState failure through the current provider reaches onError, and it
        // does so once.
        new ChannelHandler(input, 4, source).onFailure(boom);
        assertEquals(Collections.singletonList(boom), heard);
    }

    @Test
    public void a3_encoderRequests() throws Exception {
        // Acquiring registers one pending request on the encoder, which stays until the encoder
        // frees a buffer.
        PendingResult served = input.acquireBuffer();
        assertEquals(1, encoder.pendingRequests.size());
        encoder.onInputBufferAvailable(ByteBuffer.allocate(4));
        assertTrue(served.get() instanceof InputBuffer);
        assertTrue(encoder.pendingRequests.isEmpty());

        // Cancelling the acquire withdraws its request and sets no error code.
        input.acquireBuffer().cancel(true);
        assertTrue(encoder.pendingRequests.isEmpty());
        assertEquals(0, encoder.errorCode);

        BufferRequest request = new BufferRequest();
        encoder.pendingRequests.add(request);
        // CodecException has no public constructor, so the test builds one by reflection.
        java.lang.reflect.Constructor<?> c = MediaCodec.CodecException.class.getDeclaredConstructor(int.class, int.class, String.class);
        c.setAccessible(true);
        Object codecError = c.newInstance(1, 1, "codec");
        // Kind 16 failing a request with a codec error records the error and its code on the
        // encoder; later acquires then stay pending.
        new ChannelHandler(request, 16, input).onFailure((Throwable) codecError);
        assertEquals(1, encoder.errorCode);
        assertSame(codecError, encoder.error);
        assertFalse(input.acquireBuffer().isDone());
    }

    @Test
    public void a4_audioSettings() {
        Object settings = new ChannelHandler(new AudioSpec(), new Rational(1, 2)).get();
        // The third field, 22050, equals 44100 scaled by the 1/2 rational passed in.
        assertEquals(new AudioSettings(5, 44100, 22050, 1, 2), settings);
    }

    @Test
    public void a5_audioEncodingFuture() throws Exception {
        // A 3-byte packet, already submitted, whose bytes the encoding future is expected to
        // yield.
        InputBuffer packet = new InputBuffer(encoder, ByteBuffer.wrap(new byte[] {1, 2, 3}));
        packet.submit();
        Completer recording = new Completer();
        recording.future = new CompleterFuture(recording);
        CallbackHolder holder = new CallbackHolder(new ExecutorSet(loop::add),
                new Scheduler(new Handler(Looper.getMainLooper())), recording.future, encoder);
        // Kind 6 with a callback target yields a future tagged audioEncodingFuture. It stays
        // pending until the queued task runs and the main looper drains.
        PendingResult future = common.Futures.getFuture(new TaskRunner(holder, 6, (CallbackTarget) heard::add));
        assertEquals("audioEncodingFuture", ((CompleterFuture) future).completer.tag);
        assertFalse(future.isDone());
        loop.poll().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) future.get());
        // The callback is held back until the recording future completes, and then it receives the
        // encoding future itself.
        assertTrue(heard.isEmpty());
        recording.set(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(future), heard);

        SharedHolder shared = new SharedHolder();
        // Kind 8 with two ValueProviders builds a SchedulerFactory over the application context
        // and the shared holder.
        SchedulerFactory factory = (SchedulerFactory) new ChannelHandler(
                new ValueProvider(RuntimeEnvironment.getApplication()), 8, new ValueProvider(shared)).get();
        assertSame(shared, factory.getHolder());
    }
}
