package game.scroll;

/**
 * Scroll controller providing smooth scrolling, fling/drag inertia and item selection
 * for lists and grids.
 */
public final class ScrollController {

        // ---- Scroll positions ----
        /** Target scroll X position (pixels). */
    private int targetX;
        /** Target scroll Y position (pixels). */
    private int targetY;
        /** Current scroll X position (pixels). */
    public int scrollX;
        /** Current scroll Y position (pixels). */
    public int scrollY;

        // ---- Smoothing ----
        /** Last X step toward the target, scaled by 4 (used for smooth interpolation). */
    private int accelX;
        /** Last Y step toward the target, scaled by 4 (used for smooth interpolation). */
    private int accelY;
        /** X interpolation accumulator (fixed point, 4 fractional bits). */
    private int velX;
        /** Y interpolation accumulator (fixed point, 4 fractional bits). */
    private int velY;

        // ---- Viewport ----
        /** Viewport X position in pixels. */
    public int viewX;
        /** Viewport Y position in pixels. */
    public int viewY;
        /** Viewport width in pixels. */
    public int viewW;
        /** Viewport height in pixels. */
    public int viewH;
        /** Maximum scrollable X range. */
    private int maxX;
        /** Maximum scrollable Y range. */
    private int maxY;

        /** Shared scroll controller instance. */
    public static ScrollController instance;

        /** Number of ticks elapsed since the current press began. */
    private int idleTicks;
        /** Touch position at the start of a press (for tap detection). */
    private int pressPosition;
        /** Recent touch positions (newest first) for fling velocity calculation. */
    private int[] positionHistory;
        /** True while the user is dragging the content. */
    private boolean dragging;
        /** True if fling was active before this touch interaction began. */
    private boolean wasFlinging;
        /** Current fling scroll velocity (scaled by 100). */
    private int flingVelocity;
        /** Currently selected item index, or -1 if none. */
    private int selectedIndex;
        /** Size of each item in pixels (row height for vertical, column width for horizontal). */
    public int itemSize;
        /** Number of columns (for grid scrolling; 1 for single-column lists). */
    private int columns;
        /** True for vertical scrolling, false for horizontal scrolling. */
    private boolean vertical;

    public ScrollController() {
                this.vertical = true;
        // Three entries match the three-frame displacement used for fling velocity.
        this.positionHistory = new int[3];
    }

    /** Resets all scroll state to zero/default values. */
    public final void reset() {
        this.scrollX = 0;
        this.scrollY = 0;
        this.targetX = 0;
        this.targetY = 0;
        this.velX = 0;
        this.velY = 0;
        this.accelX = 0;
        this.accelY = 0;
        // Fling, drag, selection, viewport position and item size are left unchanged.
        this.viewW = 0;
        this.maxX = 0;
        this.viewH = 0;
        this.maxY = 0;
    }

    /**
     * Sets a clip on the canvas for the given area and translates by scroll offset.
     * @param g Canvas to set the clip on
     * @param x clip x
     * @param y clip y
     * @param w clip width
     * @param h clip height (actual clip is h-1)
     */
    public final void paintClipped(Canvas g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h - 1);
        // Resets translation to the origin before applying the scroll offset, so offsets do not
        // accumulate across calls.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.scrollX, -this.scrollY);
    }

    /**
     * Applies the scroll viewport clip and scroll offset before painting content.
     * @param g canvas to configure for scrolled content
     */
    public final void paint(Canvas g) {
        // Same clip and translation as paintClipped, using the configured viewport.
        g.setClip(this.viewX, this.viewY, this.viewW, this.viewH - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.scrollX, -this.scrollY);
    }

    /**
     * Update scroll position. Handles touch input, fling physics, and item selection.
     * @return result containing selected index, selection flag, and dragging state
     */
    public final UpdateResult update() {
                return this.vertical ? updateVertical() : updateHorizontal();
    }

    /** Vertical-mode update: handles touch, fling physics, velocity, and item selection. */
    private UpdateResult updateVertical() {
        boolean selected = false;
        int vx = this.viewX;
        int vy = this.viewY;
        int vw = this.viewW;
        int vh = this.viewH;

        if (InputState.touching) {
            if (!this.dragging && InputState.contains(vx, vy, vw, vh)) {
                // Fills the history with the press point, so the first velocity sum counts only
                // movement made after the press.
                for (int i = 0; i < this.positionHistory.length; i++) {
                    this.positionHistory[i] = InputState.y;
                }

                this.pressPosition = InputState.y;
                this.dragging = true;
                this.selectedIndex = -1;
                // A press that lands during a fling only stops it, and the wasFlinging flag blocks
                // selection for this press.
                this.wasFlinging = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                this.idleTicks++;

                // Long press: more than 5 ticks with the finger exactly on its press position. A
                // touch that stopped a fling never selects.
                if ((this.idleTicks > 5) && (this.pressPosition == InputState.y) && (!this.wasFlinging)) {
                    // Sentinel so this test cannot match again during the press, and the tap
                    // distance test on release fails for on-screen positions.
                    this.pressPosition = -1000;
                    if (this.columns > 1) {
                        // Converts the touch to content space via scrollY, the shown offset.
                        // itemSize must be nonzero. Division truncates toward zero.
                        int row = (this.scrollY + InputState.y - vy) / this.itemSize;
                        int col = (this.targetX + InputState.x - vx) / this.itemSize;
                        this.selectedIndex = row * this.columns + col;
                    } else {
                        this.selectedIndex = (this.scrollY + InputState.y - vy) / this.itemSize;
                    }
                }

                int dy = InputState.y - this.positionHistory[0];
                // Any movement cancels a pending long-press selection.
                if ((dy != 0) && (this.selectedIndex != -1)) {
                    this.selectedIndex = -1;
                }

                for (int i = this.positionHistory.length - 1; i > 0; i--) {
                    this.positionHistory[i] = this.positionHistory[i - 1];
                }
                this.positionHistory[0] = InputState.y;

                // The target stays clamped to 0..maxY, but scrollY may overshoot. Past an edge the
                // finger moves content at half speed, and release or smoothing pulls it back.
                this.targetY -= dy;
                if (this.targetY < 0) {
                    this.targetY = 0;
                }
                if (this.targetY > this.maxY) {
                    this.targetY = this.maxY;
                }
                if ((this.scrollY < 0) || (this.scrollY > this.maxY)) {
                    dy /= 2;
                }
                this.scrollY -= dy;
            }
        }

        if ((InputState.released) && (this.dragging)) {
            int dy = InputState.y - this.positionHistory[0];
            // Consumes the release so it is handled once.
            InputState.released = false;

            // Tap: under 20 px moved both in the last frame and since the press. Freezing targetY
            // at scrollY, kept within 0..maxY, stops the smoothing so the index matches where the
            // content rests.
            if ((MathUtils.abs(dy) < 20) && (MathUtils.abs(InputState.y - this.pressPosition) < 20) && (!this.wasFlinging)) {
                this.flingVelocity = 0;
                this.targetY = this.scrollY;
                if (this.targetY < 0) {
                    this.targetY = 0;
                }
                if (this.targetY > this.maxY) {
                    this.targetY = this.maxY;
                }
                this.pressPosition = -1000;
                if (this.columns > 1) {
                    int row = (this.targetY + InputState.y - vy) / this.itemSize;
                    int col = (this.targetX + InputState.x - vx) / this.itemSize;
                    this.selectedIndex = row * this.columns + col;
                } else {
                    this.selectedIndex = (this.targetY + InputState.y - vy) / this.itemSize;
                }

                this.idleTicks = 0;
                selected = true;
            } else if ((this.selectedIndex != -1) && (this.idleTicks > 5)) {
                this.idleTicks = 0;
                selected = true;
            } else if ((this.selectedIndex == -1) && (!this.wasFlinging)) {
                // Released past an edge: no fling, and smoothing returns scrollY to the bound.
                if (this.scrollY < 0) {
                    this.targetY = 0;
                } else if (this.scrollY > this.maxY) {
                    this.targetY = this.maxY;
                } else {
                    // Telescopes to the displacement over the last three frames (current position
                    // minus positionHistory[2]). Anything up to 10 px yields no fling, and any
                    // faster move flings at a fixed 10 px per frame, opposite to the finger.
                    int velocity = (InputState.y - this.positionHistory[0]) + (this.positionHistory[0] - this.positionHistory[1]) + (this.positionHistory[1] - this.positionHistory[2]);

                    if (velocity > 10) {
                        velocity = 10;
                    } else if (velocity < -10) {
                        velocity = -10;
                    } else {
                        velocity = 0;
                    }
                    this.flingVelocity = (-velocity * 100);
                }
            }

            this.dragging = false;
            this.idleTicks = 0;
            InputState.released = false;
        }

        UpdateResult result = new UpdateResult();
        result.index = this.selectedIndex;
        result.selected = selected;
        result.dragging = this.dragging;
        return result;
    }

    /** Horizontal-mode update: handles touch dragging, fling and item selection. */
    private UpdateResult updateHorizontal() {
        boolean selected = false;
        int vx = this.viewX;
        int vy = this.viewY;
        int vw = this.viewW;
        int vh = this.viewH;

        if (InputState.touching) {
            if (!this.dragging && InputState.contains(vx, vy, vw, vh)) {
                for (int i = 0; i < this.positionHistory.length; i++) {
                    this.positionHistory[i] = InputState.x;
                }

                this.pressPosition = InputState.x;
                this.dragging = true;
                this.selectedIndex = -1;
                this.wasFlinging = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                this.idleTicks++;

                if ((this.idleTicks > 5) && (this.pressPosition == InputState.x) && (!this.wasFlinging)) {
                    this.pressPosition = -1000;
                    this.selectedIndex = (this.scrollX + InputState.x - vx) / this.itemSize;
                }

                int dx = InputState.x - this.positionHistory[0];
                if ((dx != 0) && (this.selectedIndex != -1)) {
                    this.selectedIndex = -1;
                }

                for (int i = this.positionHistory.length - 1; i > 0; i--) {
                    this.positionHistory[i] = this.positionHistory[i - 1];
                }
                this.positionHistory[0] = InputState.x;

                this.targetX -= dx;
                if (this.targetX < 0) {
                    this.targetX = 0;
                }
                if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                }
                if ((this.scrollX < 0) || (this.scrollX > this.maxX)) {
                    dx /= 2;
                }
                this.scrollX -= dx;
            }
        }

        if ((InputState.released) && (this.dragging)) {
            int dx = InputState.x - this.positionHistory[0];
            InputState.released = false;

            if ((MathUtils.abs(dx) < 20) && (MathUtils.abs(InputState.x - this.pressPosition) < 20) && (!this.wasFlinging)) {
                this.flingVelocity = 0;
                this.targetX = this.scrollX;
                if (this.targetX < 0) {
                    this.targetX = 0;
                }
                if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                }
                this.pressPosition = -1000;
                this.selectedIndex = (this.targetX + InputState.x - vx) / this.itemSize;
                this.idleTicks = 0;
                selected = true;
            } else if ((this.selectedIndex != -1) && (this.idleTicks > 5)) {
                this.idleTicks = 0;
                selected = true;
            } else if ((this.selectedIndex == -1) && (!this.wasFlinging)) {
                if (this.scrollX < 0) {
                    this.targetX = 0;
                } else if (this.scrollX > this.maxX) {
                    this.targetX = this.maxX;
                } else {
                    // Same three-frame displacement as the vertical case. A fling happens only
                    // past 10 px, at a fixed 10 px per frame.
                    int velocity = (InputState.x - this.positionHistory[0]) + (this.positionHistory[0] - this.positionHistory[1]) + (this.positionHistory[1] - this.positionHistory[2]);

                    if (velocity > 10) {
                        velocity = 10;
                    } else if (velocity < -10) {
                        velocity = -10;
                    } else {
                        velocity = 0;
                    }
                    this.flingVelocity = (-velocity * 100);
                }
            }

            this.dragging = false;
            this.idleTicks = 0;
            InputState.released = false;
        }

        UpdateResult result = new UpdateResult();
        result.index = this.selectedIndex;
        result.selected = selected;
        result.dragging = this.dragging;
        return result;
    }

    /**
     * Advances scrolling by one frame: applies fling physics and smoothly
     * interpolates toward the target scroll position.
     */
    public final void stepScroll() {
        if ((this.flingVelocity != 0) && (!this.dragging)) {
            if (this.vertical) {
                this.targetY += this.flingVelocity / 100;
                if (this.targetY < 0) {
                    this.targetY = 0;
                } else if (this.targetY > this.maxY) {
                    this.targetY = this.maxY;
                } else {
                    // Inside the range the fling drives scrollY directly and bypasses smoothing.
                    // At an edge only the target is clamped, and smoothing eases scrollY onto it.
                    this.scrollY = this.targetY;
                }
            } else {
                this.targetX += this.flingVelocity / 100;
                if (this.targetX < 0) {
                    this.targetX = 0;
                } else if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                } else {
                    this.scrollX = this.targetX;
                }
            }
            // Decays by a tenth per frame and stops below 100, i.e. under 1 px per frame. Example:
            // 1000 moves the target 10, 9, 8, 7, 6, 5, 5, 4 px and so on, over about 22 frames.
            this.flingVelocity = (this.flingVelocity * 9 / 10);
            if ((this.flingVelocity < 100) && (this.flingVelocity > -100)) {
                this.flingVelocity = 0;
            }
        }

        // Smoothing is suspended while dragging, since the drag moves scrollX directly.
        if ((this.scrollX != this.targetX) && (!this.dragging)) {
            // Moves a quarter of the remaining distance per frame in 1/16-pixel fixed point (the
            // shift applies to the difference, since subtraction binds tighter). Example: 40 px
            // away gives 160, so scrollX moves 10 px; 3 px away gives 12, no move, then 24 on the
            // next frame, so 1 px with 8 carried.
            this.accelX = (this.targetX - this.scrollX << 2);
            this.velX += this.accelX;
            this.scrollX += (this.velX >> 4);
            // Keeps only the 4 fractional bits so slow approaches still arrive. With a negative
            // sum the arithmetic shift floors and the mask leaves the positive remainder, e.g. -12
            // moves -1 px and carries 4.
            this.velX &= 0xF;
        }
        if ((this.scrollY != this.targetY) && (!this.dragging)) {
            this.accelY = (this.targetY - this.scrollY << 2);
            this.velY += this.accelY;
            this.scrollY += (this.velY >> 4);
            this.velY &= 0xF;
        }
    }

    /**
     * Configure scroll parameters and compute the maximum scroll range.
     *
     * @param itemCount total number of items
     * @param itemSize respective row length (vertical) or column width (horizontal)
     * @param vx position of viewable area (x)
     * @param vy position of viewable area (y)
     * @param vw viewable area width
     * @param vh viewable area height
     * @param vertical vertical scrolling enabled?
     * @param columns number of columns (with respect to vertical scrolling!)
     */
    public final void configure(int itemCount, int itemSize, int vx, int vy, int vw, int vh, boolean vertical, int columns) {
        this.viewX = vx;
        this.viewY = vy;
        this.itemSize = itemSize;
        this.viewW = vw;
        this.viewH = vh;
        this.vertical = vertical;
        this.columns = columns;

        if (vertical) {
            // Example: 10 items of 30 px in a 200 px view give maxY = 100. Only the scrolling axis
            // is recomputed, and the other keeps its previous value. A grid scrolls by rows, and
            // a partly filled last row counts.
            int rows = columns > 1 ? (itemCount + columns - 1) / columns : itemCount;
            this.maxY = (rows * itemSize - vh);
        } else {
            this.maxX = (itemCount * itemSize - vw);
        }

        // Content smaller than the view clamps to 0, so it cannot scroll.
        if (this.maxY < 0) {
            this.maxY = 0;
        }
        if (this.maxX < 0) {
            this.maxX = 0;
        }
    }

    /**
     * Moves the scroll target so that an item starting at the given pixel offset is
     * centered in the viewport. Clamps to valid scroll range.
     *
     * @param pixel the pixel offset of the item to center on
     */
    public final void centerOn(int pixel) {
        if (this.vertical) {
            // Example: itemSize 30, viewH 200, offset 300 gives targetY 215. The result is clamped
            // to 0..maxY.
            this.targetY = pixel - (this.viewH - this.itemSize) / 2;
            if (this.targetY < 0) {
                this.targetY = 0;
            }
            if (this.targetY > this.maxY) {
                this.targetY = this.maxY;
            }
            // scrollY will smoothly animate toward targetY in stepScroll()
        } else {
            this.targetX = pixel - (this.viewW - this.itemSize) / 2;
            if (this.targetX < 0) {
                this.targetX = 0;
            }
            if (this.targetX > this.maxX) {
                this.targetX = this.maxX;
            }
        }
    }

    public static void cinitclone() {}
    public static void clears() { instance = null; }
     static {
        Static.regClass(27);
        cinitclone();
    }

}
