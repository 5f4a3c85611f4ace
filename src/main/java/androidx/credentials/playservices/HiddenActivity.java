package androidx.credentials.playservices;

public final class HiddenActivity {
    public static int n;
}
