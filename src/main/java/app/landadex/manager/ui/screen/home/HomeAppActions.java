/*
 * Bundles twenty-five callbacks for the Home app list into one immutable object, so a screen can
 * pass them down as a single argument. Every field is public final and set once by the
 * constructor, each getter just returns its field, and nothing in this class invokes a callback.
 * The callbacks fall into three blocks: single- and multi-app actions, ordering of apps and source
 * groups, and sorting, filtering and category editing. Apart from onCreateCategory, every callback
 * returns Unit, so callers get nothing back from them.
 */
package app.landadex.manager.ui.screen.home;

import app.landadex.manager.domain.manager.HomeAppCategoryViewMode;
import app.landadex.manager.domain.manager.HomeAppSortMode;
import app.landadex.manager.ui.model.HomeAppItem;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Per-app callbacks for the Home app list, grouped in one object.
 */
public final class HomeAppActions {
    /**
     * Single-app actions receive the HomeAppItem itself, whereas hide and unhide receive only a
     * String.
     */
    public final Function1<HomeAppItem, Unit> onAppClick;
    public final Function1<HomeAppItem, Unit> onUpdateApp;
    public final Function1<String, Unit> onHideApp;
    /**
     * The bulk actions take lists: hiding takes List<String>, matching onHideApp, while uninstall,
     * reinstall and patch take whole HomeAppItem lists, so their handlers get each item directly
     * instead of a string for it.
     */
    public final Function1<List<String>, Unit> onHideMultiple;
    public final Function1<List<HomeAppItem>, Unit> onUninstallMultiple;
    public final Function1<List<HomeAppItem>, Unit> onReinstallMultiple;
    public final Function1<List<HomeAppItem>, Unit> onPatchMultiple;
    public final Function1<String, Unit> onUnhideApp;
    public final Function1<HomeAppItem, Unit> onShowPatches;
    /**
     * Takes no argument, so it carries no data about the hint, only the fact that the call was
     * made.
     */
    public final Function0<Unit> onGestureHintShown;

    // Ordering callbacks
    public final Function1<List<String>, Unit> onSaveOrder;
    /**
     * The per-source variants are keyed by an Integer: here the Integer comes first and the list
     * is the string order saved under it, while onResetOrder takes no key at all.
     */
    public final Function2<Integer, List<String>, Unit> onSaveSourceOrder;
    public final Function0<Unit> onResetOrder;
    public final Function1<Integer, Unit> onResetSourceOrder;
    /**
     * Orders the groups themselves, as a list of the same Integer keys that the per-source
     * callbacks above take.
     */
    public final Function1<List<Integer>, Unit> onSaveSourceGroupOrder;

    // Sorting, filtering and categories
    public final Function1<HomeAppSortMode, Unit> onSortModeChange;
    public final Function1<HomeAppFilterMode, Unit> onFilterModeChange;
    public final Function1<HomeAppCategoryViewMode, Unit> onCategoryViewModeChange;
    /**
     * The only callback in this class with a non-Unit result: it maps one String to another, and
     * the caller receives that String directly.
     */
    public final Function1<String, String> onCreateCategory;
    /**
     * Both arguments are Strings, so their order is the only thing that tells them apart at the
     * call site.
     */
    public final Function2<String, String, Unit> onRenameCategory;
    public final Function1<String, Unit> onDeleteCategory;
    public final Function1<List<String>, Unit> onSaveCategoryOrder;
    public final Function1<String, Unit> onToggleCategoryCollapsed;
    /**
     * Source groups collapse by Integer key and categories by String key, matching how each is
     * keyed in the ordering callbacks.
     */
    public final Function1<Integer, Unit> onToggleSourceGroupCollapsed;
    /**
     * The Set removes duplicate strings, so each one appears at most once in a single assignment;
     * the second argument is one category String.
     */
    public final Function2<Set<String>, String, Unit> onAssignAppsToCategory;

    /**
     * Plain accessors with no copying or wrapping: each returns the same function object that the
     * constructor received.
     */
    public Function1<HomeAppItem, Unit> getOnAppClick() { return onAppClick; }
    public Function1<HomeAppItem, Unit> getOnUpdateApp() { return onUpdateApp; }
    public Function1<String, Unit> getOnHideApp() { return onHideApp; }
    public Function1<List<String>, Unit> getOnHideMultiple() { return onHideMultiple; }
    public Function1<List<HomeAppItem>, Unit> getOnUninstallMultiple() { return onUninstallMultiple; }
    public Function1<List<HomeAppItem>, Unit> getOnReinstallMultiple() { return onReinstallMultiple; }
    public Function1<List<HomeAppItem>, Unit> getOnPatchMultiple() { return onPatchMultiple; }
    public Function1<String, Unit> getOnUnhideApp() { return onUnhideApp; }
    public Function1<HomeAppItem, Unit> getOnShowPatches() { return onShowPatches; }
    public Function0<Unit> getOnGestureHintShown() { return onGestureHintShown; }
    public Function1<List<String>, Unit> getOnSaveOrder() { return onSaveOrder; }
    public Function2<Integer, List<String>, Unit> getOnSaveSourceOrder() { return onSaveSourceOrder; }
    public Function0<Unit> getOnResetOrder() { return onResetOrder; }
    public Function1<Integer, Unit> getOnResetSourceOrder() { return onResetSourceOrder; }
    public Function1<List<Integer>, Unit> getOnSaveSourceGroupOrder() { return onSaveSourceGroupOrder; }
    public Function1<HomeAppSortMode, Unit> getOnSortModeChange() { return onSortModeChange; }
    public Function1<HomeAppFilterMode, Unit> getOnFilterModeChange() { return onFilterModeChange; }
    public Function1<HomeAppCategoryViewMode, Unit> getOnCategoryViewModeChange() { return onCategoryViewModeChange; }
    public Function1<String, String> getOnCreateCategory() { return onCreateCategory; }
    public Function2<String, String, Unit> getOnRenameCategory() { return onRenameCategory; }
    public Function1<String, Unit> getOnDeleteCategory() { return onDeleteCategory; }
    public Function1<List<String>, Unit> getOnSaveCategoryOrder() { return onSaveCategoryOrder; }
    public Function1<String, Unit> getOnToggleCategoryCollapsed() { return onToggleCategoryCollapsed; }
    public Function1<Integer, Unit> getOnToggleSourceGroupCollapsed() { return onToggleSourceGroupCollapsed; }
    public Function2<Set<String>, String, Unit> getOnAssignAppsToCategory() { return onAssignAppsToCategory; }

    /**
     * Parameters are positional and follow the field order exactly. Several of them share a type;
     * for example onHideApp, onUnhideApp, onDeleteCategory and onToggleCategoryCollapsed are all
     * Function1<String, Unit>. Swapping two of these still compiles and quietly wires the wrong
     * action.
     */
    public HomeAppActions(Function1<HomeAppItem, Unit> onAppClick, Function1<HomeAppItem, Unit> onUpdateApp, Function1<String, Unit> onHideApp, Function1<List<String>, Unit> onHideMultiple, Function1<List<HomeAppItem>, Unit> onUninstallMultiple, Function1<List<HomeAppItem>, Unit> onReinstallMultiple, Function1<List<HomeAppItem>, Unit> onPatchMultiple, Function1<String, Unit> onUnhideApp, Function1<HomeAppItem, Unit> onShowPatches, Function0<Unit> onGestureHintShown, Function1<List<String>, Unit> onSaveOrder, Function2<Integer, List<String>, Unit> onSaveSourceOrder, Function0<Unit> onResetOrder, Function1<Integer, Unit> onResetSourceOrder, Function1<List<Integer>, Unit> onSaveSourceGroupOrder, Function1<HomeAppSortMode, Unit> onSortModeChange, Function1<HomeAppFilterMode, Unit> onFilterModeChange, Function1<HomeAppCategoryViewMode, Unit> onCategoryViewModeChange, Function1<String, String> onCreateCategory, Function2<String, String, Unit> onRenameCategory, Function1<String, Unit> onDeleteCategory, Function1<List<String>, Unit> onSaveCategoryOrder, Function1<String, Unit> onToggleCategoryCollapsed, Function1<Integer, Unit> onToggleSourceGroupCollapsed, Function2<Set<String>, String, Unit> onAssignAppsToCategory) {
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
        this.onAssignAppsToCategory = onAssignAppsToCategory;
    }
}
