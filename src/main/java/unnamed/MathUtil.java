/*
 * Gives an int's absolute value by negating it when it is negative.
 */
package unnamed;

public final class MathUtil {

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }
}
