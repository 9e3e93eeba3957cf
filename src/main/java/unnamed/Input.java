package unnamed;

/**
 * Pointer state. The caller writes it each frame and FlingScroller.update() reads it.
 */
public final class Input {

    /** True while the finger is down. */
    public static boolean pointerDown;
    /** True on the frame the finger lifts; update() sets it back to false when it takes it. */
    public static boolean pointerReleased;
    // Pointer position, or the lift point on the release frame
    public static int pointerX;
    public static int pointerY;

    /** True when the pointer lies in the area, w and h being its width and height. */
    public static boolean isPointerInside(int x, int y, int w, int h) {
        // Left and top edges are inside, right and bottom are not: with x 0 and w 100, pointerX
        // 100 is outside.
        return pointerX >= x && pointerX < x + w
                && pointerY >= y && pointerY < y + h;
    }
}
