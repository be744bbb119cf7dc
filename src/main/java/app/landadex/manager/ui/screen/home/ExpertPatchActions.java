package app.landadex.manager.ui.screen.home;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * Callbacks for editing patch selection and patch options.
 */
public final class ExpertPatchActions {
    /**
     * Raw function types, so argument types are unchecked and a wrong argument fails only when
     * invoked.
     */
    public final Function2 onPatchToggle;
    public final Function2 onSelectAll;
    public final Function2 onDeselectAll;
    /**
     * Takes four arguments, unlike the two-argument callbacks around it.
     */
    public final Function4 onOptionChange;
    public final Function2 onResetOptions;

    public final Function2 getOnPatchToggle() {
        return onPatchToggle;
    }

    public final Function2 getOnSelectAll() {
        return onSelectAll;
    }

    public final Function2 getOnDeselectAll() {
        return onDeselectAll;
    }

    public final Function4 getOnOptionChange() {
        return onOptionChange;
    }

    public final Function2 getOnResetOptions() {
        return onResetOptions;
    }

    /**
     * Four adjacent Function2 parameters, so swapping two still compiles. Keep the argument order
     * matched to the fields.
     */
    public ExpertPatchActions(Function2 onPatchToggle, Function2 onSelectAll, Function2 onDeselectAll, Function4 onOptionChange, Function2 onResetOptions) {
        this.onPatchToggle = onPatchToggle;
        this.onSelectAll = onSelectAll;
        this.onDeselectAll = onDeselectAll;
        this.onOptionChange = onOptionChange;
        this.onResetOptions = onResetOptions;
    }
}
