package timing;

public interface Clock {
    long time();

    long uptime();
}
