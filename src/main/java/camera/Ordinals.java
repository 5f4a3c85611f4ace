package camera;

// Enum constants as 1-based numbers: values(n) is 1..n, ordinal(x) is x - 1.
public final class Ordinals {
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
