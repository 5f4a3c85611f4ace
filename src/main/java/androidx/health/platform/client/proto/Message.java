package androidx.health.platform.client.proto;

import java.io.Serializable;

/** Base of the message classes: serializable, and copied before a built message is changed. */
public abstract class Message implements Serializable, Cloneable {
    Message copy() {
        try {
            return (Message) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
