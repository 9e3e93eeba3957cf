package unnamed;

/** What FlingScroller.update() reports for one frame. */
public class ScrollEvent {

    /** Index of the selected item, or -1. */
    public int selectedIndex;
    /** True on the frame a tap or long press selects the item. */
    public boolean clicked;
    /** True while the finger holds the view. */
    public boolean dragging;
}
