package androidx.health.platform.client.proto;

/** Builds one message: copyOnWrite() before each change, build() hands the message out. */
public final class Builder {
    public Message instance;
    private boolean built;

    Builder(Message instance) {
        this.instance = instance;
    }

    // Copy-on-write: a message already handed out by build() is never changed afterwards.
    public void copyOnWrite() {
        if (built) {
            instance = instance.copy();
            built = false;
        }
    }

    public Object build() {
        built = true;
        return instance;
    }
}
