package common;

public final class AccessHelper {
}
