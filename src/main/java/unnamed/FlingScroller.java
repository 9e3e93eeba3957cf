/*
 * Turns pointer input into touch scrolling for a list, a grid or a horizontal strip of equally
 * sized items, with dragging, flinging, rubber-band pull past the edges, and tap or long-press
 * selection. update reads the shared Input pointer state and moves the offsets on the active axis,
 * while animate advances any fling and eases the shown offsets toward their targets. drawView or
 * drawClipped then sets up a Painter so that content drawn at its own coordinates appears
 * scrolled. configure sets the view rectangle, the item size used as a divisor for selection, and
 * the scroll limits that both update and animate clamp against.
 */
package unnamed;

public final class FlingScroller {

    /**
     * Target offsets, kept within 0..maxScroll. Dragging, flinging and centerOn move these, and
     * animate eases the shown offsets toward them.
     */
    private int targetPosA;
    private int targetPosB;
    /**
     * Offsets actually shown. Unlike the targets, they can leave the range while the content is
     * dragged past an edge.
     */
    public int scrollPosA;
    public int scrollPosB;
    /**
     * Per-frame scratch value for animate: four times the remaining gap, in sixteenths of a pixel.
     */
    private int velocityA;
    private int velocityB;
    /**
     * Sub-pixel remainder of 0..15 sixteenths, carried between frames so that small gaps still
     * close.
     */
    private int fractionA;
    private int fractionB;
    /**
     * View rectangle in pixels. Touch-down is tested against it, and viewX and viewY map the
     * pointer into content coordinates.
     */
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    /**
     * Largest offsets, set by configure and never negative after it.
     */
    private int maxScrollA;
    private int maxScrollB;
    public static FlingScroller instance;
    /**
     * Frames the pointer has been held since touch-down. More than 5 with no movement counts as a
     * long press.
     */
    private int idleFrames;
    /**
     * Pointer coordinate at touch-down on the active axis, or -1000 once a press has become a
     * selection, which also fails the distance test for a tap on release.
     */
    private int touchDownRef;
    /**
     * Last three pointer samples on the active axis, newest at index 0. The per-frame delta and
     * the fling direction come from these.
     */
    private int[] touchHistory = new int[3];
    private boolean touching;
    /**
     * Set when a fling was running as this touch began. Such a touch only stops the fling and
     * never selects.
     */
    private boolean wasFlinging;
    /**
     * Fling speed in hundredths of a pixel per frame, with the same sign as the offset change.
     */
    private int flingVelocity;
    /**
     * Item under a tap or long press, or -1. It persists until the next touch-down or pointer
     * movement.
     */
    private int selectedIndex;
    /**
     * Item size in pixels along the scroll axis, also used as the cell width in a grid.
     */
    public int pageSize;
    private int columnCount;
    private boolean vertical;

    static {
        Static.regClass(27);
        cinitclone();
    }

    public FlingScroller() { vertical = true; }

    /**
     * Zeroes offsets, remainders, limits and view size, but leaves viewX, viewY, pageSize, the
     * layout flags and any touch or fling state unchanged.
     */
    public final void reset() {
        targetPosA = 0;
        targetPosB = 0;
        scrollPosA = 0;
        scrollPosB = 0;
        velocityA = 0;
        velocityB = 0;
        fractionA = 0;
        fractionB = 0;
        maxScrollA = 0;
        maxScrollB = 0;
        viewWidth = 0;
        viewHeight = 0;
    }
    
    /**
     * The clip is set first, one pixel short in height. Then the existing translation is cancelled
     * and replaced by the negative scroll offsets.
     */
    public final void drawClipped(Painter g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-scrollPosA, -scrollPosB);
    }

    public final void drawView(Painter g) {
        g.setClip(viewX, viewY, viewWidth, viewHeight - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-scrollPosA, -scrollPosB);
    }

    /**
     * Runs one frame of input on the active axis and returns a new ScrollEvent. The release flag
     * in Input is cleared here, so only the first reader of a release sees it.
     */
    public final ScrollEvent update() {
        if (vertical) {
            FlingScroller _this = this;
            int viewX = this.viewX;
            int viewY = this.viewY;
            int width = this.viewWidth;
            int height = this.viewHeight;
            if (Input.pointerDown) {
                // Only a press that starts inside the view begins a touch. Every history slot is
                // seeded with the current y so the first delta is zero, and any running fling is
                // stopped.
                if (!_this.touching && Input.isPointerInside(viewX, viewY, width, height)) {
                    for (int i = 0; i < _this.touchHistory.length; i++) {
                        _this.touchHistory[i] = Input.pointerY;
                    }
                    _this.touchDownRef = Input.pointerY;
                    _this.touching = true;
                    _this.selectedIndex = -1;
                    _this.wasFlinging = _this.flingVelocity != 0;
                    _this.flingVelocity = 0;
                } else if (_this.touching) {
                    _this.idleFrames++;
                    // A long press needs more than 5 held frames, the pointer still at exactly the
                    // touch-down y, and no fling caught at touch-down.
                    if (_this.idleFrames > 5 && _this.touchDownRef == Input.pointerY && !_this.wasFlinging) {
                        _this.touchDownRef = -1000;
                        if (_this.columnCount > 1) {
                            // Index is the shown content offset divided by pageSize. With pageSize
                            // 40, scrollPosB 100 and a pointer 30 px into the view: 130 / 40 = row
                            // 3. pageSize must be nonzero before any tap.
                            int row = (_this.scrollPosB + Input.pointerY - viewY) / _this.pageSize;
                            // The column uses targetPosA, the horizontal target, as the grid's x
                            // offset.
                            int col = (_this.targetPosA + Input.pointerX - viewX) / _this.pageSize;
                            _this.selectedIndex = row * _this.columnCount + col;
                        } else {
                            _this.selectedIndex = (_this.scrollPosB + Input.pointerY - viewY) / _this.pageSize;
                        }
                    }
                    // Movement since the previous frame. Any movement cancels a pending long-press
                    // selection.
                    int delta = Input.pointerY - _this.touchHistory[0];
                    if (delta != 0 && _this.selectedIndex != -1) {
                        _this.selectedIndex = -1;
                    }
                    for (int i = _this.touchHistory.length - 1; i > 0; i--) {
                        _this.touchHistory[i] = _this.touchHistory[i - 1];
                    }
                    _this.touchHistory[0] = Input.pointerY;
                    // The target follows the finger but stays in range, while the shown offset may
                    // pass an edge at half speed. Example: at scrollPosB 0, two 10 px pulls
                    // downward give -10 and then -15, and after release animate eases back to the
                    // clamped target 0.
                    _this.targetPosB = _this.targetPosB - delta;
                    if (_this.targetPosB < 0) {
                        _this.targetPosB = 0;
                    }
                    if (_this.targetPosB > _this.maxScrollB) {
                        _this.targetPosB = _this.maxScrollB;
                    }
                    if (_this.scrollPosB < 0 || _this.scrollPosB > _this.maxScrollB) {
                        delta = delta / 2;
                    }
                    _this.scrollPosB = _this.scrollPosB - delta;
                }
            }
            boolean tapped = false;
            if (Input.pointerReleased && _this.touching) {
                int velDelta = Input.pointerY - _this.touchHistory[0];
                Input.pointerReleased = false;
                // Under 20 px since the last sample and since touch-down counts as a tap. The tap
                // uses the current scrollPosB, kept within the range, so any easing still pending
                // inside the range is dropped.
                if (MathUtil.abs(velDelta) < 20 && MathUtil.abs(Input.pointerY - _this.touchDownRef) < 20 && !_this.wasFlinging) {
                    _this.flingVelocity = 0;
                    _this.targetPosB = _this.scrollPosB;
                    if (_this.targetPosB < 0) _this.targetPosB = 0;
                    if (_this.targetPosB > _this.maxScrollB) _this.targetPosB = _this.maxScrollB;
                    _this.touchDownRef = -1000;
                    if (_this.columnCount > 1) {
                        int row = (_this.targetPosB + Input.pointerY - viewY) / _this.pageSize;
                        int col = (_this.targetPosA + Input.pointerX - viewX) / _this.pageSize;
                        _this.selectedIndex = row * _this.columnCount + col;
                    } else {
                        _this.selectedIndex = (_this.targetPosB + Input.pointerY - viewY) / _this.pageSize;
                    }
                    _this.idleFrames = 0;
                    tapped = true;
                } else if (_this.selectedIndex != -1 && _this.idleFrames > 5) {
                    _this.idleFrames = 0;
                    tapped = true;
                } else if (_this.selectedIndex == -1 && !_this.wasFlinging) {
                    if (_this.scrollPosB < 0) {
                        _this.targetPosB = 0;
                    } else if (_this.scrollPosB > _this.maxScrollB) {
                        _this.targetPosB = _this.maxScrollB;
                    } else {
                        // The sum reduces to pointerY minus touchHistory[2], the travel over the
                        // last three samples. More than 10 px downward gives flingVelocity -1000,
                        // so the offset keeps moving toward 0 as the drag did; more than 10 px
                        // upward gives +1000; anything smaller gives 0. The magnitude never scales
                        // with the travel.
                        velDelta = Input.pointerY - _this.touchHistory[0] + (_this.touchHistory[0] - _this.touchHistory[1]) + (_this.touchHistory[1] - _this.touchHistory[2]);
                        boolean negDir = false;
                        int speed;
                        if (velDelta > 10) {
                            speed = 10;
                            negDir = true;
                        } else if (velDelta < -10) {
                            speed = 10;
                            negDir = false;
                        } else {
                            speed = 0;
                            negDir = true;
                        }
                        if (!negDir) {
                            speed = -speed;
                        }
                        _this.flingVelocity = -speed * 100;
                    }
                }
                // Clearing touching lets animate fling and ease again.
                _this.touching = false;
                _this.idleFrames = 0;
                Input.pointerReleased = false;
            }
            // clicked is true only on the release frame, and dragging follows touching.
            ScrollEvent result = new ScrollEvent();
            result.selectedIndex = _this.selectedIndex;
            result.clicked = tapped;
            result.dragging = _this.touching;
            return result;
        } else {
            // Horizontal mode mirrors the vertical branch on x and scrollPosA, with no grid
            // columns.
            FlingScroller _this = this;
            int viewX = this.viewX;
            int viewY = this.viewY;
            int width = this.viewWidth;
            int height = this.viewHeight;
            if (Input.pointerDown) {
                if (!_this.touching && Input.isPointerInside(viewX, viewY, width, height)) {
                    for (int i = 0; i < _this.touchHistory.length; i++) {
                        _this.touchHistory[i] = Input.pointerX;
                    }
                    _this.touchDownRef = Input.pointerX;
                    _this.touching = true;
                    _this.selectedIndex = -1;
                    _this.wasFlinging = _this.flingVelocity != 0;
                    _this.flingVelocity = 0;
                } else if (_this.touching) {
                    _this.idleFrames++;
                    if (_this.idleFrames > 5 && _this.touchDownRef == Input.pointerX && !_this.wasFlinging) {
                        _this.touchDownRef = -1000;
                        _this.selectedIndex = (_this.scrollPosA + Input.pointerX - viewX) / _this.pageSize;
                    }
                    int delta = Input.pointerX - _this.touchHistory[0];
                    if (delta != 0 && _this.selectedIndex != -1) {
                        _this.selectedIndex = -1;
                    }
                    for (int i = _this.touchHistory.length - 1; i > 0; i--) {
                        _this.touchHistory[i] = _this.touchHistory[i - 1];
                    }
                    _this.touchHistory[0] = Input.pointerX;
                    _this.targetPosA = _this.targetPosA - delta;
                    if (_this.targetPosA < 0) {
                        _this.targetPosA = 0;
                    }
                    if (_this.targetPosA > _this.maxScrollA) {
                        _this.targetPosA = _this.maxScrollA;
                    }
                    if (_this.scrollPosA < 0 || _this.scrollPosA > _this.maxScrollA) {
                        delta = delta / 2;
                    }
                    _this.scrollPosA = _this.scrollPosA - delta;
                }
            }
            boolean tapped = false;
            if (Input.pointerReleased && _this.touching) {
                int velDelta = Input.pointerX - _this.touchHistory[0];
                Input.pointerReleased = false;
                if (MathUtil.abs(velDelta) < 20 && MathUtil.abs(Input.pointerX - _this.touchDownRef) < 20 && !_this.wasFlinging) {
                    _this.flingVelocity = 0;
                    _this.targetPosA = _this.scrollPosA;
                    if (_this.targetPosA < 0) _this.targetPosA = 0;
                    if (_this.targetPosA > _this.maxScrollA) _this.targetPosA = _this.maxScrollA;
                    _this.touchDownRef = -1000;
                    // The tap index uses the target, which was just set to the clamped shown
                    // offset.
                    _this.selectedIndex = (_this.targetPosA + Input.pointerX - viewX) / _this.pageSize;
                    _this.idleFrames = 0;
                    tapped = true;
                } else if (_this.selectedIndex != -1 && _this.idleFrames > 5) {
                    _this.idleFrames = 0;
                    tapped = true;
                } else if (_this.selectedIndex == -1 && !_this.wasFlinging) {
                    if (_this.scrollPosA < 0) {
                        _this.targetPosA = 0;
                    } else if (_this.scrollPosA > _this.maxScrollA) {
                        _this.targetPosA = _this.maxScrollA;
                    } else {
                        velDelta = Input.pointerX - _this.touchHistory[0] + (_this.touchHistory[0] - _this.touchHistory[1]) + (_this.touchHistory[1] - _this.touchHistory[2]);
                        boolean negDir = false;
                        int speed;
                        if (velDelta > 10) {
                            speed = 10;
                            negDir = true;
                        } else if (velDelta < -10) {
                            speed = 10;
                            negDir = false;
                        } else {
                            speed = 0;
                            negDir = true;
                        }
                        if (!negDir) {
                            speed = -speed;
                        }
                        _this.flingVelocity = -speed * 100;
                    }
                }
                _this.touching = false;
                _this.idleFrames = 0;
                Input.pointerReleased = false;
            }
            ScrollEvent result = new ScrollEvent();
            result.selectedIndex = _this.selectedIndex;
            result.clicked = tapped;
            result.dragging = _this.touching;
            return result;
        }
    }

    /**
     * Advances one frame of flinging and easing. Both are skipped while a touch is active, so the
     * drag alone moves the offsets.
     */
    public final void animate() {
        if (flingVelocity != 0 && !touching) {
            if (vertical) {
                // Inside the range, the shown offset jumps with the target. At an edge the target
                // is clamped and the shown offset is left for the easing below.
                targetPosB = targetPosB + flingVelocity / 100;
                if (targetPosB < 0) {
                    targetPosB = 0;
                } else if (targetPosB > maxScrollB) {
                    targetPosB = maxScrollB;
                } else {
                    scrollPosB = targetPosB;
                }
            } else {
                targetPosA = targetPosA + flingVelocity / 100;
                if (targetPosA < 0) {
                    targetPosA = 0;
                } else if (targetPosA > maxScrollA) {
                    targetPosA = maxScrollA;
                } else {
                    scrollPosA = targetPosA;
                }
            }
            // Decays by a tenth per frame with integer division: 1000 moves 10 px, 900 moves 9,
            // 810 moves 8, and so on until the speed falls below 100 (105 becomes 94) and is
            // zeroed.
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        // ease the scroll position towards the target, keeping the remainder in 1/16 steps
        if (scrollPosA != targetPosA && !touching) {
            // Each frame closes about a quarter of the gap. Example: a gap of 100 gives 400
            // sixteenths, so +25 px; the next gap of 75 gives 300, so +18 px with 12 left in
            // fractionA. For negative gaps the shift rounds down, so a gap of -3 moves -1 and
            // leaves a remainder of 4.
            velocityA = (targetPosA - scrollPosA) << 2;
            fractionA = fractionA + velocityA;
            scrollPosA = scrollPosA + (fractionA >> 4);
            fractionA = fractionA & 0xF;
        }
        if (scrollPosB != targetPosB && !touching) {
            velocityB = (targetPosB - scrollPosB) << 2;
            fractionB = fractionB + velocityB;
            scrollPosB = scrollPosB + (fractionB >> 4);
            fractionB = fractionB & 0xF;
        }
    }

    /**
     * Sets the layout for count items of pageSizePx each. Current offsets and targets are kept as
     * they are, even beyond the new limits.
     */
    public final void configure(int count, int pageSizePx, int x, int y, int width, int height, boolean isVertical, int cols) {
        viewX = x;
        viewY = y;
        pageSize = pageSizePx;
        viewWidth = width;
        viewHeight = height;
        vertical = isVertical;
        columnCount = cols;
        if (vertical) {
            // Only the active axis is recomputed; the other keeps its previous limit. Example: 10
            // items of 40 px in a 300 px view gives maxScrollB 100. Content shorter than the view
            // clamps to 0. A grid scrolls by rows, and a partly filled last row counts.
            int rows = cols > 1 ? (count + cols - 1) / cols : count;
            maxScrollB = rows * pageSizePx - height;
        } else {
            maxScrollA = count * pageSizePx - width;
        }
        // Both limits are clamped, including the one kept from an earlier call.
        if (maxScrollB < 0) maxScrollB = 0;
        if (maxScrollA < 0) maxScrollA = 0;
    }

    public final void centerOn(int pixel) {
        if (vertical) {
            // Sets only the target, and animate eases toward it. With viewHeight 300 and pageSize
            // 40 the offset is 130, so pixel 400 gives target 270, clamped to the scroll range.
            targetPosB = pixel - (viewHeight - pageSize) / 2;
            if (targetPosB < 0) targetPosB = 0;
            if (targetPosB > maxScrollB) targetPosB = maxScrollB;
        } else {
            targetPosA = pixel - (viewWidth - pageSize) / 2;
            if (targetPosA < 0) targetPosA = 0;
            if (targetPosA > maxScrollA) targetPosA = maxScrollA;
        }
    }

    public static void cinitclone() {}

    /**
     * Drops the shared static instance.
     */
    public static void clears() {
        instance = null;
    }
}
