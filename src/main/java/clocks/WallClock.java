package clocks;

/** Wall-clock time in ms; the store stamps metric uploads with it. */
public final class WallClock {
    public WallClock(int kind) {
    }

    public long getTime() {
        return System.currentTimeMillis();
    }
}
