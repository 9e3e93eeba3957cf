/*
 * Gives an int's absolute value by negating it when it is negative.
 */
package game.scroll;

public final class MathUtils {

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }
}
