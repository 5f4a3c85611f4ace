package persistence;

public class LogLimits {
    // Most events one load returns.
    public final int maxCount;

    public LogLimits(int maxCount) {
        this.maxCount = maxCount;
    }
}
