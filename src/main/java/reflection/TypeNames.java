/*
 * Builds a constructor signature: the declaring class's binary name, then the parameter types'
 * simple names, joined by ", " inside parentheses.
 */
package reflection;

import java.lang.reflect.Constructor;

public final class TypeNames {
    /** "a.B(String, int)" for the constructor B(String, int) of class a.B. */
    public static String describe(Constructor<?> constructor) {
        StringBuilder sb = new StringBuilder(constructor.getDeclaringClass().getName()).append('(');
        Class<?>[] parameters = constructor.getParameterTypes();
        for (int i = 0; i < parameters.length; i++) {
            // Parameters use simple names, so arrays read like int[], while a nested declaring
            // class shows as Outer$Inner through getName.
            sb.append(i == 0 ? "" : ", ").append(parameters[i].getSimpleName());
        }
        return sb.append(')').toString();
    }
}
