/*
 * Maps the two Brightness names to integer codes; any other name, including a bare "dark", throws
 * NoSuchFieldException.
 */
package embedding;

public final class BrightnessParser {
    // 1 dark, 2 light (0 is left for "not given").
    public static int parse(String name) throws NoSuchFieldException {
        switch (name) {
            case "Brightness.dark": return 1;
            case "Brightness.light": return 2;
            default: throw new NoSuchFieldException("No such Brightness: " + name);
        }
    }
}
