package game.scroll;

/**
 * Touch state. The caller writes it each frame and ScrollController.update() reads it.
 */
public final class InputState {

    /** True while the finger is down. */
    public static boolean touching;
    /** True on the frame the finger lifts; update() sets it back to false when it takes it. */
    public static boolean released;
    /** Finger position, or the lift point on the release frame. */
    public static int x;
    public static int y;

    /** True when the touch lies in the area, w and h being its width and height. */
    public static boolean contains(int x, int y, int w, int h) {
        // Left and top edges are inside, right and bottom are not: with x 0 and w 100, a touch at
        // x 100 is outside.
        return InputState.x >= x && InputState.x < x + w
                && InputState.y >= y && InputState.y < y + h;
    }
}
