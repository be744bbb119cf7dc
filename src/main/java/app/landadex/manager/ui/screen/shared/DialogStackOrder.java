package app.landadex.manager.ui.screen.shared;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Keeps the dialog stack in a stable order: dialogs already in the order keep their position,
 * newly seen ones are appended, and dialogs marked gone are dropped on the next update.
 */
public final class DialogStackOrder {
    public List<Object> order;
    public final Set<Object> gone;

    public DialogStackOrder(List<Object> initial) {
        initial.getClass();
        // The list is stored as given, without copying.
        this.order = initial;
        this.gone = new LinkedHashSet<>();
    }

    public final List<Object> update(List<Object> current) {
        current.getClass();
        // Keep the previous order, minus dialogs marked gone.
        List<Object> kept = new ArrayList<>();
        // A dialog marked gone leaves the order even if it is still in current.
        for (Object element : this.order) {
            if (!gone.contains(element)) {
                kept.add(element);
            }
        }

        // Marks last for exactly one update.
        gone.clear();

        // Append dialogs that are not in the order yet.
        List<Object> added = new ArrayList<>();

        // Dialogs kept but missing from current stay in the order; only markGone removes them.
        for (Object element : current) {
            if (!kept.contains(element)) {
                added.add(element);
            }
        }

        // For example, order [A, B, C] with B marked gone and current [C, D] gives [A, C, D].
        this.order = CollectionsKt.plus(kept, added);
        return this.order;
    }

    /** Marks [dialog] to be dropped from the order on the next update. */
    public final void markGone(Object dialog) {
        this.gone.add(dialog);
    }
}
