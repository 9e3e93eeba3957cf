import app.scroll.Canvas;
import app.scroll.ScrollPhysics;
import app.scroll.TouchInput;
import app.scroll.UpdateResult;

/**
 * Plays the host's part for a ScrollPhysics list: writes the touch state, then runs
 * update(), step() and draw() once per frame.
 * Run after the build: java -cp target/classes examples/ScrollExample.java
 */
public class ScrollExample {

    /**
     * One shared list, so each step below continues from the offset the previous step left.
     */
    static final ScrollPhysics list = new ScrollPhysics();
    static Canvas canvas;

    public static void main(String[] args) {
        // 20 rows of 40 px in a 240 x 300 view at (0, 0)
        list.configure(20, 40, 0, 0, 240, 300, true, 1);

        // Drag up 60 px, hold still, lift: the list follows the finger and stays.
        for (int y = 250; y >= 190; y -= 10) {
            touch(100, y);
        }
        // Two still frames before the lift leave no momentum, so the release does not carry the
        // list on.
        touch(100, 190);
        touch(100, 190);
        lift(100, 190);
        show("after drag");

        // Three quick 20 px moves, then lift: momentum carries the list on until it rests.
        for (int y = 250; y >= 190; y -= 20) {
            touch(100, y);
        }
        lift(100, 190);
        show("at release");
        // Forty frames are as many as the tests give a fling to come to rest.
        for (int i = 0; i < 40; i++) {
            frame();
        }
        show("fling at rest");

        // Tap at y 130: the row under the finger is (offset + 130) / 40.
        touch(100, 130);
        UpdateResult r = lift(100, 130);
        show("tap");
        System.out.println("selected row " + r.selectedIndex + " (hit " + r.hit
                + "), expected " + (list.offsetY + 130) / 40);
    }

    static void touch(int x, int y) {
        TouchInput.active = true;
        TouchInput.touchX = x;
        TouchInput.touchY = y;
        // The touch state is written first because update() reads it during this frame.
        frame();
    }

    static UpdateResult lift(int x, int y) {
        TouchInput.active = false;
        TouchInput.released = true;
        TouchInput.touchX = x;
        TouchInput.touchY = y;
        UpdateResult r = frame();
        // A release that no scroller took is the caller's to clear.
        TouchInput.released = false;
        return r;
    }

    static UpdateResult frame() {
        UpdateResult r = list.update();
        list.step();
        // As a host does, each frame draws on a canvas at the screen's origin.
        canvas = new Canvas();
        list.draw(canvas);
        return r;
    }

    static void show(String what) {
        System.out.println(what + ": offset " + list.offsetY
                + ", translate (" + canvas.getTranslateX() + ", " + canvas.getTranslateY() + ")"
                + ", clip " + canvas.clipX + "," + canvas.clipY
                + " " + canvas.clipWidth + "x" + canvas.clipHeight);
    }
}
