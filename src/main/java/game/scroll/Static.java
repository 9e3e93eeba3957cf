package game.scroll;

import java.util.HashSet;
import java.util.Set;

/** Records the ids of the classes that registered their static state. */
public final class Static {

    /** Ids passed to regClass(). */
    public static final Set<Integer> classes = new HashSet<>();

    public static void regClass(int id) {
        // A repeated id is stored once, and the set keeps no registration order.
        classes.add(id);
    }
}
