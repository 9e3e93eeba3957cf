package app.scroll;

/**
 * The drawing state a scroller sets up: a translation and a clip.
 * The clip is kept untranslated, so a later translate does not move it.
 */
public class Canvas {

    // Clip in untranslated coordinates - set via setClip()
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;

    private int translateX;
    private int translateY;

    /** Adds to the translation. */
    public void translate(int dx, int dy) {
        translateX += dx;
        translateY += dy;
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    /** x and y are in the current translated coordinates. */
    public void setClip(int x, int y, int w, int h) {
        // The translation in force is added in: translate(5, 7) then setClip(20, 30, ...) stores
        // clip 25, 37.
        clipX = x + translateX;
        clipY = y + translateY;
        // Width and height are stored as given; the translation does not touch them.
        clipWidth = w;
        clipHeight = h;
    }
}
