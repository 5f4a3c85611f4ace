package inject;

/** Provides one value that was given up front. */
public class ValueProvider implements Provider {
    public Object value;

    public ValueProvider(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
