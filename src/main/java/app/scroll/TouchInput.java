package app.scroll;

/**
 * Touch state. The caller writes it each frame and ScrollPhysics.update() reads it.
 */
public final class TouchInput {

    /** True while the finger is down. */
    public static boolean active;
    /** True on the frame the finger lifts; update() sets it back to false when it takes it. */
    public static boolean released;
    // Finger position, or the lift point on the release frame
    public static int touchX;
    public static int touchY;

    /** True when the touch lies in the area, w and h being its width and height. */
    public static boolean contains(int x, int y, int w, int h) {
        // Left and top edges are inside, right and bottom are not: with x 0 and w 100, touchX 100
        // is outside.
        return touchX >= x && touchX < x + w
                && touchY >= y && touchY < y + h;
    }
}
