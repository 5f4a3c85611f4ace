package com.google.firebase;

public final class FirebaseCommonRegistrar {
    /** Spaces and slashes would break the user-agent token, so they become underscores. */
    public static String safeValue(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
