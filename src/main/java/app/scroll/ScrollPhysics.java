package app.scroll;

/**
 * Animated touch scrolling with momentum.
 * Supports vertical and horizontal modes; in vertical mode the items
 * may be laid out in a grid of several columns.
 */
public final class ScrollPhysics {

    /** Shared instance, cleared by clears(). */
    public static ScrollPhysics instance;

    // Target and animated offsets
    private int targetX;
    private int targetY;

    public int offsetX;
    public int offsetY;

    // Spring forces
    private int forceX;
    private int forceY;

    // Velocities
    private int velocityX;
    private int velocityY;

    // View bounds - set via configure()
    public int viewLeft;
    public int viewTop;
    public int viewRight;
    public int viewBottom;

    // Scroll limits
    private int maxX;
    private int maxY;

    /** Stored in touchAnchor once the touch has been used for a selection. */
    private static final int UNSET = -1000;

    // Touch state
    private int holdFrames;
    private int touchAnchor;
    private int history[] = new int[3];
    private boolean touching;
    private boolean wasFlinging;
    private int momentum;


    // Index of the item under the touch, or -1.
    private int selectedIndex;

    // Item dimensions - set via configure()
    public int itemSize;
    private int columns;

    // True for vertical scrolling, false for horizontal.
    private boolean vertical = true;

    static {
        Static.regClass(27);
        cinitclone();
    }

    /**
     * Resets offsets, forces, scroll limits and view size.
     */
    public void reset() {
        targetX = 0;
        targetY = 0;
        offsetX = 0;
        offsetY = 0;
        forceX = 0;
        forceY = 0;
        velocityX = 0;
        velocityY = 0;
        maxX = 0;
        maxY = 0;
        viewRight = 0;
        viewBottom = 0;
    }

    public void drawAt(Canvas g, int x, int y, int w, int h) {
        // The clip is set before translating, so it is in screen coordinates.
        g.setClip(x, y, w, h - 1);
        // reset the translation, then translate by the scroll offset
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-offsetX, -offsetY);
    }

    public void draw(Canvas g) {
        drawAt(g, viewLeft, viewTop, viewRight, viewBottom);
    }

    /**
     * Processes touch input. Call once per frame.
     * Returns an {@link UpdateResult} with touch state and selection.
     */
    public UpdateResult update() {
        // Returns a new result every call. A hit is reported only on the frame the touch is
        // released.
        return updateImpl();
    }

    // Vertical scrolling; horizontal scrolling is handled by
    // updateHorizontalImpl().
    private UpdateResult updateImpl() {
        if (!vertical) {
            return updateHorizontalImpl();
        }
        ScrollPhysics s = this;

        int vx = s.viewLeft;
        int vy = s.viewTop;
        int vw = s.viewRight;
        int vh = s.viewBottom;

        if (TouchInput.active) {
            if (!s.touching && TouchInput.contains(vx, vy, vw, vh)) {
                // Filling the history with the start position makes the first delta and the
                // release velocity zero.
                for (int i = 0; i < s.history.length; i++) {
                    s.history[i] = TouchInput.touchY;
                }
                s.touchAnchor = TouchInput.touchY;
                s.touching = true;
                s.selectedIndex = -1;
                // A touch that stops a running fling never selects or starts a new fling.
                s.wasFlinging = s.momentum != 0;
                s.momentum = 0;
            } else if (s.touching) {
                s.holdFrames++;
                // A long press needs more than five frames with the finger on exactly its starting
                // coordinate, and is not taken if this touch stopped a fling. Setting UNSET makes
                // it fire once per touch.
                if (s.holdFrames > 5
                        && s.touchAnchor == TouchInput.touchY
                        && !s.wasFlinging) {
                    s.touchAnchor = UNSET;
                    if (s.columns > 1) {
                        int gridRow = (s.offsetY
                                + TouchInput.touchY - vy)
                                / s.itemSize;
                        int gridCol = (s.targetX
                                + TouchInput.touchX - vx)
                                / s.itemSize;
                        // Row-major index from the shown offset. Example: offset 120, touch 250,
                        // view top 50, item 40 gives row (120+200)/40 = 8. With 3 columns and
                        // column 2, the index is 26.
                        s.selectedIndex = gridRow * s.columns
                                + gridCol;
                    } else {
                        s.selectedIndex = (s.offsetY
                                + TouchInput.touchY - vy)
                                / s.itemSize;
                    }
                }
                int d = TouchInput.touchY - s.history[0];
                // Any movement cancels a selection made by a long press.
                if (d != 0 && s.selectedIndex != -1) {
                    s.selectedIndex = -1;
                }
                // history[0] is the newest sample. Shift before overwriting so the three-frame sum
                // at release covers the last three moves.
                for (int i = s.history.length - 1;
                        i > 0; i--) {
                    s.history[i] = s.history[i - 1];
                }
                s.history[0] = TouchInput.touchY;
                s.targetY -= d;
                if (s.targetY < 0) {
                    s.targetY = 0;
                }
                if (s.targetY > s.maxY) {
                    s.targetY = s.maxY;
                }
                if (s.offsetY < 0
                        || s.offsetY > s.maxY) {
                    // Past either limit the offset follows the finger at half speed. The target
                    // stays clamped, so step() pulls the offset back after release, since it does
                    // nothing while touching.
                    d /= 2;
                }
                s.offsetY -= d;
            }
        }

        boolean hit = false;
        if (TouchInput.released && s.touching) {
            int d = TouchInput.touchY - s.history[0];
            TouchInput.released = false;
            // A tap moved less than 20 px in the last frame and overall, and did not stop a fling.
            // It halts scrolling at the shown offset, kept within the limits, before picking the
            // item.
            if (MathUtil.abs(d) < 20
                    && MathUtil.abs(
                    TouchInput.touchY
                            - s.touchAnchor) < 20
                    && !s.wasFlinging) {
                s.momentum = 0;
                s.targetY = s.offsetY;
                if (s.targetY < 0) {
                    s.targetY = 0;
                }
                if (s.targetY > s.maxY) {
                    s.targetY = s.maxY;
                }
                s.touchAnchor = UNSET;
                if (s.columns > 1) {
                    int gridRow = (s.targetY
                            + TouchInput.touchY - vy)
                            / s.itemSize;
                    int gridCol = (s.targetX
                            + TouchInput.touchX - vx)
                            / s.itemSize;
                    s.selectedIndex = gridRow * s.columns
                            + gridCol;
                } else {
                    s.selectedIndex = (s.targetY
                            + TouchInput.touchY - vy)
                            / s.itemSize;
                }
                s.holdFrames = 0;
                hit = true;
            } else if (s.selectedIndex != -1
                    && s.holdFrames > 5) {
                s.holdFrames = 0;
                hit = true;
            } else {
                if (s.selectedIndex == -1
                        && !s.wasFlinging) {
                    if (s.offsetY < 0) {
                        s.targetY = 0;
                    } else if (s.offsetY > s.maxY) {
                        s.targetY = s.maxY;
                    } else {
                        int vel = 0;
                        vel += TouchInput.touchY
                                - s.history[0];
                        vel += s.history[0]
                                - s.history[1];
                        vel += s.history[1]
                                - s.history[2];
                        if (vel > 10) {
                            vel = 10;
                        } else if (vel < -10) {
                            vel = -10;
                        } else {
                            vel = 0;
                        }
                        // Momentum holds pixels per frame times 100 and is negated because
                        // dragging toward smaller coordinates scrolls forward. A fling is all or
                        // nothing: more than 10 px over the last three frames gives exactly ±1000,
                        // and anything less gives none.
                        s.momentum = -vel * 100;
                    }
                }
            }
            s.touching = false;
            s.holdFrames = 0;
            TouchInput.released = false;
        }
        UpdateResult r = new UpdateResult();
        r.selectedIndex = s.selectedIndex;
        r.hit = hit;
        r.touching = s.touching;
        return r;
    }

    // Horizontal bar scroll - parallel implementation
    private UpdateResult updateHorizontalImpl() {
        ScrollPhysics s = this;

        int vx = s.viewLeft;
        int vy = s.viewTop;
        int vw = s.viewRight;
        int vh = s.viewBottom;

        if (TouchInput.active) {
            if (!s.touching && TouchInput.contains(vx, vy, vw, vh)) {
                for (int i = 0; i < s.history.length; i++) {
                    s.history[i] = TouchInput.touchX;
                }
                s.touchAnchor = TouchInput.touchX;
                s.touching = true;
                s.selectedIndex = -1;
                s.wasFlinging = s.momentum != 0;
                s.momentum = 0;
            } else if (s.touching) {
                s.holdFrames++;
                if (s.holdFrames > 5
                        && s.touchAnchor == TouchInput.touchX
                        && !s.wasFlinging) {
                    s.touchAnchor = UNSET;
                    s.selectedIndex = (s.offsetX
                            + TouchInput.touchX - vx)
                            / s.itemSize;
                }
                int d = TouchInput.touchX - s.history[0];
                if (d != 0 && s.selectedIndex != -1) {
                    s.selectedIndex = -1;
                }
                for (int i = s.history.length - 1;
                        i > 0; i--) {
                    s.history[i] = s.history[i - 1];
                }
                s.history[0] = TouchInput.touchX;
                s.targetX -= d;
                if (s.targetX < 0) {
                    s.targetX = 0;
                }
                if (s.targetX > s.maxX) {
                    s.targetX = s.maxX;
                }
                if (s.offsetX < 0
                        || s.offsetX > s.maxX) {
                    d /= 2;
                }
                s.offsetX -= d;
            }
        }

        boolean hit = false;
        if (TouchInput.released && s.touching) {
            int d = TouchInput.touchX - s.history[0];
            TouchInput.released = false;
            if (MathUtil.abs(d) < 20
                    && MathUtil.abs(
                    TouchInput.touchX
                            - s.touchAnchor) < 20
                    && !s.wasFlinging) {
                s.momentum = 0;
                s.targetX = s.offsetX;
                if (s.targetX < 0) {
                    s.targetX = 0;
                }
                if (s.targetX > s.maxX) {
                    s.targetX = s.maxX;
                }
                s.touchAnchor = UNSET;
                s.selectedIndex = (s.targetX
                        + TouchInput.touchX - vx)
                        / s.itemSize;
                s.holdFrames = 0;
                hit = true;
            } else if (s.selectedIndex != -1
                    && s.holdFrames > 5) {
                s.holdFrames = 0;
                hit = true;
            } else {
                if (s.selectedIndex == -1
                        && !s.wasFlinging) {
                    if (s.offsetX < 0) {
                        s.targetX = 0;
                    } else if (s.offsetX > s.maxX) {
                        s.targetX = s.maxX;
                    } else {
                        int vel = 0;
                        vel += TouchInput.touchX
                                - s.history[0];
                        vel += s.history[0]
                                - s.history[1];
                        vel += s.history[1]
                                - s.history[2];
                        if (vel > 10) {
                            vel = 10;
                        } else if (vel < -10) {
                            vel = -10;
                        } else {
                            vel = 0;
                        }
                        s.momentum = -vel * 100;
                    }
                }
            }
            s.touching = false;
            s.holdFrames = 0;
            TouchInput.released = false;
        }
        UpdateResult r = new UpdateResult();
        r.selectedIndex = s.selectedIndex;
        r.hit = hit;
        r.touching = s.touching;
        return r;
    }

    /**
     * Advances momentum and eases the offsets toward their targets.
     * Call once per frame.
     */
    public void step() {
        if (momentum != 0 && !touching) {
            if (vertical) {
                targetY += momentum / 100;
                if (targetY < 0) {
                    targetY = 0;
                } else if (targetY > maxY) {
                    targetY = maxY;
                } else {
                    // The offset snaps to the target only inside the limits. At a limit the target
                    // is clamped and the spring below eases the offset there.
                    offsetY = targetY;
                }
            } else {
                targetX += momentum / 100;
                if (targetX < 0) {
                    targetX = 0;
                } else if (targetX > maxX) {
                    targetX = maxX;
                } else {
                    offsetX = targetX;
                }
            }
            // Decays by 10% per frame and stops below 1 px per frame. Example: 1000, 900, 810, 729
            // moves 10, 9, 8, 7 px.
            momentum = momentum * 9 / 10;
            if (momentum < 100 && momentum > -100) {
                momentum = 0;
            }
        }
        if (offsetX != targetX && !touching) {
            forceX = (targetX - offsetX) << 2;
            velocityX += forceX;
            offsetX += velocityX >> 4;
            // Velocity is fixed point with 4 fractional bits: the whole part was just added to the
            // offset, and masking keeps only the remainder. This split is exact for negative
            // values too, so no drift builds up. Example: target 100, offset 0 gives force 400,
            // offset +25 and velocity 0, so each frame closes about a quarter of the gap.
            velocityX &= 0x000f;
        }
        if (offsetY != targetY && !touching) {
            forceY = (targetY - offsetY) << 2;
            velocityY += forceY;
            offsetY += velocityY >> 4;
            velocityY &= 0x000f;
        }
    }

    /**
     * Configures scroll bounds and view dimensions.
     *
     * @param maxItems   total items to scroll through
     * @param itemSize   size of each item along the scroll axis
     * @param viewX      left edge of the view
     * @param viewY      top edge of the view
     * @param viewWidth  width of the view
     * @param viewHeight height of the view
     * @param vertical   true for vertical scrolling, false for horizontal
     * @param columns    number of columns in grid layout
     */
    public void configure(int maxItems, int itemSize,
                          int viewX, int viewY,
                          int viewWidth, int viewHeight,
                          boolean vertical, int columns) {
        this.viewLeft = viewX;
        this.viewTop = viewY;
        this.itemSize = itemSize;
        // viewRight and viewBottom hold the width and height, not edge coordinates.
        this.viewRight = viewWidth;
        this.viewBottom = viewHeight;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            // Only the scroll axis limit is recomputed; the other keeps its earlier value until
            // reset(). Example: 20 items of 40 in a 300 view gives maxY 500. Content shorter than
            // the view clamps to 0. A grid scrolls by rows, and a partly filled last row counts.
            int rows = columns > 1 ? (maxItems + columns - 1) / columns : maxItems;
            maxY = rows * itemSize - viewHeight;
        } else {
            maxX = maxItems * itemSize - viewWidth;
        }
        if (maxY < 0) {
            maxY = 0;
        }
        if (maxX < 0) {
            maxX = 0;
        }
    }

    /**
     * Centers the scroll position on a pixel.
     * For horizontal scrolling: centers horizontally.
     * For vertical scrolling: centers vertically.
     *
     * @param pixel centre point in content coordinates
     */
    public void centerAt(int pixel) {
        if (vertical) {
            // Places an item starting at pixel in the middle of the view. Example: view 300, item
            // 40, pixel 400 gives target 270, so the item sits at 130 to 170 on screen. Only the
            // target moves, and step() animates toward it.
            targetY = pixel
                    - ((viewBottom - itemSize) / 2);
            if (targetY < 0) {
                targetY = 0;
            }
            if (targetY > maxY) {
                targetY = maxY;
            }
        } else {
            targetX = pixel
                    - ((viewRight - itemSize) / 2);
            if (targetX < 0) {
                targetX = 0;
            }
            if (targetX > maxX) {
                targetX = maxX;
            }
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
