/*
 * Drives one FlingScroller through scripted frames by writing the static Input fields and calling
 * update() and then animate(). It checks the offsets, selections and painter state that result.
 * Each helper call is one frame, and r keeps only the latest frame's ScrollEvent. Because Input is
 * static, setup clears its flags and up() clears the release it raises.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives FlingScroller as a screen's frame loop does. */
class FlingScrollerTest {

    private final FlingScroller s = new FlingScroller();
    /**
     * Every frame overwrites this, so each assertion on it concerns the last frame run.
     */
    private ScrollEvent r;

    @BeforeEach
    void list() {
        // Static flags outlive a test, so a finger left down or an untaken release would leak into
        // the next one.
        Input.pointerDown = false;
        Input.pointerReleased = false;
        // 20 rows of 40 in a 300 view at (0, 50): maxY 500
        s.configure(20, 40, 0, 50, 100, 300, true, 1);
    }

    /** One frame with the finger down at (x, y). */
    private void down(int x, int y) {
        Input.pointerDown = true;
        Input.pointerX = x;
        Input.pointerY = y;
        frame();
    }

    /** The frame on which the finger lifts at (x, y). */
    private void up(int x, int y) {
        Input.pointerDown = false;
        Input.pointerReleased = true;
        Input.pointerX = x;
        Input.pointerY = y;
        frame();
        // A release that no scroller took is the caller's to clear.
        Input.pointerReleased = false;
    }

    private void frame() {
        // update() reads this frame's pointer before animate() runs, and assertions see the state
        // after both.
        r = s.update();
        s.animate();
    }

    private void idle(int frames) {
        for (int i = 0; i < frames; i++) {
            frame();
        }
    }

    @Test
    void dragScrollsWithTheFinger() {
        // The finger moves up 5, 10 and 15 px, 30 in all, and scrollPosB follows one for one.
        down(50, 200);
        down(50, 195);
        down(50, 185);
        down(50, 170);
        assertEquals(30, s.scrollPosB);
        assertTrue(r.dragging);
        // Two still frames come before the lift, and scrollPosB must then hold at 30. Because the
        // finger moved, no click is expected.
        down(50, 170);
        down(50, 170);
        up(50, 170);
        idle(30);
        assertEquals(30, s.scrollPosB);
        assertEquals(-1, r.selectedIndex);
        assertFalse(r.clicked);

        // 5 rows fit the view: the drag overscrolls and springs back.
        s.reset();
        // Five rows of 40 fill 200 px, less than the 300 px view, so the whole 30 px drag is
        // overscroll.
        s.configure(5, 40, 0, 50, 100, 300, true, 1);
        down(50, 200);
        down(50, 170);
        up(50, 170);
        idle(30);
        assertEquals(0, s.scrollPosB);
    }

    @Test
    void flingCarriesOnAndATouchOnlyStopsIt() {
        down(50, 200);
        down(50, 180);
        down(50, 160);
        down(50, 140);
        up(50, 140);
        // This is 10 px more than the 60 dragged, added on the release frame itself.
        assertEquals(70, s.scrollPosB);
        idle(40);
        // 60 dragged, then 10, 9, 8, ... px while the momentum is 1 px or more
        assertEquals(141, s.scrollPosB);

        down(50, 200);
        down(50, 180);
        down(50, 160);
        down(50, 140);
        up(50, 140);
        idle(2);
        // A down and an up at one point, two frames into a fling, must not count as a click; the
        // touch only stops the list.
        down(50, 100);
        up(50, 100);
        assertFalse(r.clicked);
        assertEquals(-1, r.selectedIndex);
        int stopped = s.scrollPosB;
        idle(30);
        assertEquals(stopped, s.scrollPosB);
    }

    @Test
    void tapSelectsTheItemUnderTheFinger() {
        // 400 - (300 - 40) / 2 puts the 40 px item at 400 in the middle of the 300 px view.
        s.centerOn(400);
        idle(40);
        assertEquals(270, s.scrollPosB);
        // A 5 px move down takes scrollPosB to 265, yet the touch still ends as a click.
        down(50, 160);
        down(50, 165);
        up(50, 165);
        // (265 + 165 - 50) / 40
        assertTrue(r.clicked);
        assertEquals(9, r.selectedIndex);

        // x 100 is just right of the view
        down(100, 160);
        up(100, 160);
        assertFalse(r.clicked);

        s.reset();
        // Columns are 120 / 3 = 40 px wide from x 10, so (95 - 10) / 40 = 2 and (95 - 50) / 40 =
        // 1, giving 1 * 3 + 2 = 5.
        s.configure(30, 40, 10, 50, 120, 200, true, 3);
        down(95, 95);
        up(95, 95);
        // row 1, column 2
        assertTrue(r.clicked);
        assertEquals(5, r.selectedIndex);

        s.reset();
        // Across x, items are 50 wide from x 0, so 120 / 50 = 2.
        s.configure(10, 50, 0, 0, 200, 60, false, 1);
        down(120, 30);
        up(120, 30);
        assertTrue(r.clicked);
        assertEquals(2, r.selectedIndex);
    }

    @Test
    void longPressSelectsUntilTheFingerMoves() {
        down(50, 100);
        for (int i = 0; i < 5; i++) {
            down(50, 100);
        }
        assertEquals(-1, r.selectedIndex);
        // the sixth still frame selects (100 - 50) / 40
        down(50, 100);
        assertEquals(1, r.selectedIndex);
        assertFalse(r.clicked);
        up(50, 100);
        assertTrue(r.clicked);
        assertEquals(1, r.selectedIndex);

        down(50, 100);
        for (int i = 0; i < 6; i++) {
            down(50, 100);
        }
        // A 1 px move after the selection clears it.
        down(50, 101);
        assertEquals(-1, r.selectedIndex);
        up(50, 101);
        assertFalse(r.clicked);
        assertEquals(-1, r.selectedIndex);

        // The pick comes from the shown offset while it still eases toward the target.
        idle(20);
        s.centerOn(400);
        frame();
        down(50, 100);
        for (int i = 0; i < 6; i++) {
            down(50, 100);
        }
        // (67 + 100 - 50) / 40, not (270 + 100 - 50) / 40
        assertEquals(2, r.selectedIndex);
        up(50, 100);
        // Across x, 400 - (200 - 50) / 2 = 325 is clamped to 10 * 50 - 200 = 300. The expected 75
        // and 67 are 300 / 4 and 270 / 4, truncated.
        s.configure(10, 50, 0, 0, 200, 60, false, 1);
        s.centerOn(400);
        frame();
        down(100, 30);
        for (int i = 0; i < 6; i++) {
            down(100, 30);
        }
        // (75 + 100) / 50, not (300 + 100) / 50
        assertEquals(3, r.selectedIndex);
    }

    @Test
    void overscrollMovesAtHalfSpeedAndSpringsBack() {
        // The first 20 px pull past the top moves scrollPosB 20; the next 40 px move it only 20
        // more.
        down(50, 100);
        down(50, 120);
        assertEquals(-20, s.scrollPosB);
        down(50, 140);
        down(50, 160);
        assertEquals(-40, s.scrollPosB);
        up(50, 160);
        idle(30);
        assertEquals(0, s.scrollPosB);
    }

    @Test
    void centerOnEasesToTheItemWithinTheRange() {
        s.centerOn(400);
        frame();
        assertTrue(s.scrollPosB > 0 && s.scrollPosB < 270);
        idle(40);
        // 400 - (300 - 40) / 2
        assertEquals(270, s.scrollPosB);
        // This is clamped to the largest offset, 800 - 300 = 500.
        s.centerOn(10000);
        idle(40);
        assertEquals(500, s.scrollPosB);
        // 50 - 130 = -80 is clamped to 0.
        s.centerOn(50);
        idle(40);
        assertEquals(0, s.scrollPosB);

        // 31 items in 3 columns are 11 rows of 40: 440 - 200
        s.configure(31, 40, 10, 50, 120, 200, true, 3);
        s.centerOn(10000);
        idle(40);
        assertEquals(240, s.scrollPosB);
    }

    @Test
    void drawViewClipsTheViewAndTranslatesByTheOffset() {
        s.centerOn(400);
        idle(40);
        Painter g = new Painter();
        s.drawView(g);
        assertEquals(0, g.clipX);
        assertEquals(50, g.clipY);
        assertEquals(100, g.clipWidth);
        // This is one less than the 300 px view height.
        assertEquals(299, g.clipHeight);
        assertEquals(0, g.getTranslateX());
        // The translation is minus the offset on the scrolled axis and 0 across it.
        assertEquals(-270, g.getTranslateY());

        // The clip is taken before the translation is reset, in the coordinates the canvas had.
        g = new Painter();
        g.translate(5, 7);
        s.drawClipped(g, 20, 30, 40, 50);
        // This is (20, 30) shifted by the painter's own (5, 7).
        assertEquals(25, g.clipX);
        assertEquals(37, g.clipY);
        assertEquals(40, g.clipWidth);
        assertEquals(49, g.clipHeight);
        assertEquals(0, g.getTranslateX());
        assertEquals(-270, g.getTranslateY());
    }
}
