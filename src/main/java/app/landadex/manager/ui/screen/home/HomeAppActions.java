package app.landadex.manager.ui.screen.home;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Per-app callbacks for the Home app list, grouped in one object.
 */
public final class HomeAppActions {
    /**
     * Every callback is a raw function type with no null check, so a null or mismatched callback
     * fails only when it is invoked.
     */
    public final Function1 onAppClick;
    public final Function1 onUpdateApp;
    public final Function1 onHideApp;
    public final Function1 onHideMultiple;
    public final Function1 onUninstallMultiple;
    public final Function1 onReinstallMultiple;
    public final Function1 onPatchMultiple;
    public final Function1 onUnhideApp;
    public final Function1 onShowPatches;
    /**
     * Takes no argument, unlike the per-app callbacks above it.
     */
    public final Function0 onGestureHintShown;

    // Ordering callbacks
    public final Function1 onSaveOrder;
    /**
     * Takes two arguments, one more than onSaveOrder.
     */
    public final Function2 onSaveSourceOrder;
    /**
     * Takes no argument, while onResetSourceOrder takes one. The two resets are not
     * interchangeable.
     */
    public final Function0 onResetOrder;
    public final Function1 onResetSourceOrder;
    public final Function1 onSaveSourceGroupOrder;

    // Sorting, filtering and categories
    public final Function1 onSortModeChange;
    public final Function1 onFilterModeChange;
    public final Function1 onCategoryViewModeChange;
    public final Function1 onCreateCategory;
    /**
     * Takes two arguments, unlike create and delete, which take one.
     */
    public final Function2 onRenameCategory;
    public final Function1 onDeleteCategory;
    public final Function1 onSaveCategoryOrder;
    public final Function1 onToggleCategoryCollapsed;
    public final Function1 onToggleSourceGroupCollapsed;
    /**
     * Takes two arguments.
     */
    public final Function2 onAssignAppsToCategory;

    public Function1 getOnAppClick() { return onAppClick; }
    public Function1 getOnUpdateApp() { return onUpdateApp; }
    public Function1 getOnHideApp() { return onHideApp; }
    public Function1 getOnHideMultiple() { return onHideMultiple; }
    public Function1 getOnUninstallMultiple() { return onUninstallMultiple; }
    public Function1 getOnReinstallMultiple() { return onReinstallMultiple; }
    public Function1 getOnPatchMultiple() { return onPatchMultiple; }
    public Function1 getOnUnhideApp() { return onUnhideApp; }
    public Function1 getOnShowPatches() { return onShowPatches; }
    public Function0 getOnGestureHintShown() { return onGestureHintShown; }
    public Function1 getOnSaveOrder() { return onSaveOrder; }
    public Function2 getOnSaveSourceOrder() { return onSaveSourceOrder; }
    public Function0 getOnResetOrder() { return onResetOrder; }
    public Function1 getOnResetSourceOrder() { return onResetSourceOrder; }
    public Function1 getOnSaveSourceGroupOrder() { return onSaveSourceGroupOrder; }
    public Function1 getOnSortModeChange() { return onSortModeChange; }
    public Function1 getOnFilterModeChange() { return onFilterModeChange; }
    public Function1 getOnCategoryViewModeChange() { return onCategoryViewModeChange; }
    public Function1 getOnCreateCategory() { return onCreateCategory; }
    public Function2 getOnRenameCategory() { return onRenameCategory; }
    public Function1 getOnDeleteCategory() { return onDeleteCategory; }
    public Function1 getOnSaveCategoryOrder() { return onSaveCategoryOrder; }
    public Function1 getOnToggleCategoryCollapsed() { return onToggleCategoryCollapsed; }
    public Function1 getOnToggleSourceGroupCollapsed() { return onToggleSourceGroupCollapsed; }
    public Function2 getOnAssignAppsToCategory() { return onAssignAppsToCategory; }

    /**
     * Twenty-five positional parameters, many of them adjacent Function1 values. Swapping two
     * still compiles and silently wires the wrong action. Keep the argument order matched to the
     * field list, and check any call site when adding or moving a parameter.
     */
    public HomeAppActions(Function1 onAppClick, Function1 onUpdateApp, Function1 onHideApp, Function1 onHideMultiple, Function1 onUninstallMultiple, Function1 onReinstallMultiple, Function1 onPatchMultiple, Function1 onUnhideApp, Function1 onShowPatches, Function0 onGestureHintShown, Function1 onSaveOrder, Function2 onSaveSourceOrder, Function0 onResetOrder, Function1 onResetSourceOrder, Function1 onSaveSourceGroupOrder, Function1 onSortModeChange, Function1 onFilterModeChange, Function1 onCategoryViewModeChange, Function1 onCreateCategory, Function2 onRenameCategory, Function1 onDeleteCategory, Function1 onSaveCategoryOrder, Function1 onToggleCategoryCollapsed, Function1 onToggleSourceGroupCollapsed, Function2 onAssignAppsToCategory) {
        this.onAppClick = onAppClick;
        this.onUpdateApp = onUpdateApp;
        this.onHideApp = onHideApp;
        this.onHideMultiple = onHideMultiple;
        this.onUninstallMultiple = onUninstallMultiple;
        this.onReinstallMultiple = onReinstallMultiple;
        this.onPatchMultiple = onPatchMultiple;
        this.onUnhideApp = onUnhideApp;
        this.onShowPatches = onShowPatches;
        this.onGestureHintShown = onGestureHintShown;
        this.onSaveOrder = onSaveOrder;
        this.onSaveSourceOrder = onSaveSourceOrder;
        this.onResetOrder = onResetOrder;
        this.onResetSourceOrder = onResetSourceOrder;
        this.onSaveSourceGroupOrder = onSaveSourceGroupOrder;
        this.onSortModeChange = onSortModeChange;
        this.onFilterModeChange = onFilterModeChange;
        this.onCategoryViewModeChange = onCategoryViewModeChange;
        this.onCreateCategory = onCreateCategory;
        this.onRenameCategory = onRenameCategory;
        this.onDeleteCategory = onDeleteCategory;
        this.onSaveCategoryOrder = onSaveCategoryOrder;
        this.onToggleCategoryCollapsed = onToggleCategoryCollapsed;
        this.onToggleSourceGroupCollapsed = onToggleSourceGroupCollapsed;
        // Fields are final, so changing a single callback means building a whole new
        // HomeAppActions.
        this.onAssignAppsToCategory = onAssignAppsToCategory;
    }
}
