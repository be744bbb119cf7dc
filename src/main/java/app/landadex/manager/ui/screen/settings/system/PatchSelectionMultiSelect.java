/*
 * Groups the selection state of a patch list with the callbacks that enter selection mode and
 * toggle one String-keyed item. The fields are final, so the flag and the state reference cannot
 * change on an existing instance. A different mode or state needs a new instance, and the
 * callbacks are the only way this holder offers to request a change.
 */
package app.landadex.manager.ui.screen.settings.system;

import app.landadex.manager.ui.screen.shared.SelectionState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Grouped selection-mode controls.
 */
public final class PatchSelectionMultiSelect {
    public final SelectionState selectedPackages;
    /**
     * Stored apart from selectedPackages, so keeping the flag consistent with the selection is up
     * to the caller.
     */
    public final boolean isSelectionMode;
    public final Function1<String, Unit> onEnterSelection;
    public final Function1<String, Unit> onToggleSelection;

    /**
     * getClass() rejects a null state or callback with NullPointerException. The boolean needs no
     * check.
     */
    public PatchSelectionMultiSelect(SelectionState selectedPackages, boolean isSelectionMode, Function1<String, Unit> onEnterSelection, Function1<String, Unit> onToggleSelection) {
        selectedPackages.getClass();
        onEnterSelection.getClass();
        onToggleSelection.getClass();
        this.selectedPackages = selectedPackages;
        this.isSelectionMode = isSelectionMode;
        this.onEnterSelection = onEnterSelection;
        this.onToggleSelection = onToggleSelection;
    }

    public final SelectionState getSelectedPackages() {
        return this.selectedPackages;
    }

    public final boolean isSelectionMode() {
        return this.isSelectionMode;
    }

    public final Function1<String, Unit> getOnEnterSelection() {
        return this.onEnterSelection;
    }

    public final Function1<String, Unit> getOnToggleSelection() {
        return this.onToggleSelection;
    }
}
