package app.scroll;

/** What ScrollPhysics.update() reports for one frame. */
public class UpdateResult {

    /** Index of the selected item, or -1. */
    public int selectedIndex;
    /** True on the frame a tap or long press selects the item. */
    public boolean hit;
    /** True while the finger holds the view. */
    public boolean touching;
}
