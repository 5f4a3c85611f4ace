package clocks;

/** Wall-clock time in ms; the store stamps metric uploads with it. */
public final class WallClock {
    public final int kind;

    public WallClock(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        return System.currentTimeMillis();
    }
}
