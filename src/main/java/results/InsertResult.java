package results;

/** The result of an insert. */
public final class InsertResult {
    public final int code;

    public InsertResult(int code) {
        this.code = code;
    }
}
