package game.scroll;

/** What ScrollController.update() reports for one frame. */
public class UpdateResult {

    /** Index of the selected item, or -1. */
    public int index;
    /** True on the frame a tap or long press selects the item. */
    public boolean selected;
    /** True while the finger holds the view. */
    public boolean dragging;
}
