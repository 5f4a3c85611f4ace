/*
 * A static helper that throws NullPointerException carrying the given message.
 */
package checks;

public final class Checks {
    private Checks() {
    }

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }
}
