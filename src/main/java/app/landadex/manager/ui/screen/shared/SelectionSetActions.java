/*
 * Immutable bundle handed to the UI that manages selection sets: the set list, two flags and the
 * callbacks its controls call. Each flag sits beside the callback it pairs with,
 * canApplyRecommended with onApplyRecommended and hasSavedSelection with onRestoreSaved. Nothing
 * in this class stops a callback from running when its flag is false.
 */
package app.landadex.manager.ui.screen.shared;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The selection sets with their operations (apply, save, delete, rename), plus the recommended and saved selection
 * actions.
 */
public final class SelectionSetActions {
    /**
     * Declared as a raw List, so the element type is not checked here, and callers must know it.
     */
    public final List sets;
    public final boolean canApplyRecommended;
    public final Function0<Unit> onApplyRecommended;
    public final boolean hasSavedSelection;
    public final Function0<Unit> onRestoreSaved;
    /**
     * onApply, onSave and onDelete each take a single String that names the set the action
     * targets.
     */
    public final Function1<String, Unit> onApply;
    public final Function1<String, Unit> onSave;
    public final Function1<String, Unit> onDelete;
    /**
     * Takes two Strings in the order the caller passes them, and this class gives neither one a
     * meaning.
     */
    public final Function2<String, String, Unit> onRename;

    /**
     * Stores all nine arguments as given and does not copy sets, so later changes to the passed
     * list show through getSets.
     */
    public SelectionSetActions(final List sets, boolean canApplyRecommended, final Function0<Unit> onApplyRecommended, boolean hasSavedSelection, final Function0<Unit> onRestoreSaved, final Function1<String, Unit> onApply, final Function1<String, Unit> onSave, final Function1<String, Unit> onDelete, final Function2<String, String, Unit> onRename) {
        this.sets = sets;
        this.canApplyRecommended = canApplyRecommended;
        this.onApplyRecommended = onApplyRecommended;
        this.hasSavedSelection = hasSavedSelection;
        this.onRestoreSaved = onRestoreSaved;
        this.onApply = onApply;
        this.onSave = onSave;
        this.onDelete = onDelete;
        this.onRename = onRename;
    }

    public final List getSets() {
        return sets;
    }

    public final boolean getCanApplyRecommended() {
        return canApplyRecommended;
    }

    public final Function0<Unit> getOnApplyRecommended() {
        return onApplyRecommended;
    }

    public final boolean getHasSavedSelection() {
        return hasSavedSelection;
    }

    public final Function0<Unit> getOnRestoreSaved() {
        return onRestoreSaved;
    }

    public final Function1<String, Unit> getOnApply() {
        return onApply;
    }

    public final Function1<String, Unit> getOnSave() {
        return onSave;
    }

    public final Function1<String, Unit> getOnDelete() {
        return onDelete;
    }

    public final Function2<String, String, Unit> getOnRename() {
        return onRename;
    }
}
