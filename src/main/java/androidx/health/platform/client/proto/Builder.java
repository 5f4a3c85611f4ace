package androidx.health.platform.client.proto;

/** Builds one message: b() before each change, a() hands the message out. */
public final class Builder {
    public Message m;
    private boolean built;

    Builder(Message m) {
        this.m = m;
    }

    // Copy-on-write: a message already handed out by a() is never changed afterwards.
    public void b() {
        if (built) {
            m = m.copy();
            built = false;
        }
    }

    public Object a() {
        built = true;
        return m;
    }
}
