package app.landadex.manager.ui.screen.home;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.landadex.manager.ui.screen.shared.SelectionState;
import app.landadex.manager.ui.screen.shared.SelectionStateKt;

import java.util.List;

/**
 * Remembers a [HomeAppsSectionState] for the apps section.
 */
public abstract class HomeAppsSectionStateKt {
    // Recreated whenever the remembered selection or list state changes
    public static HomeAppsSectionState rememberHomeAppsSectionState(
            List apps,
            List sourceGroups,
            List categories,
            boolean isReorderActive,
            Composer $composer,
            int $changed) {
        // Tracing calls run only while a trace is in progress and must stay paired with
        // traceEventEnd below.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2112305536, $changed, -1, "app.landadex.manager.ui.screen.home.rememberHomeAppsSectionState (HomeAppsSectionState.kt:147)");
        }

        SelectionState selectionState = SelectionStateKt.rememberSelectionState($composer, 0);
        // Starts at item 0 with offset 0.
        LazyListState lazyListState = LazyListStateKt.rememberLazyListState(0, 0, $composer, 0, 3);
        // The non-short-circuit | makes both changed() calls always run. Each one records its
        // value in the slot table, so skipping one would misalign later slots.
        boolean invalid$iv = $composer.changed(selectionState) | $composer.changed(lazyListState);
        Object it$iv = $composer.rememberedValue();
        // apps, sourceGroups, categories and isReorderActive are not keys. If only they change,
        // the old instance is returned with the values it was first built with.
        if (invalid$iv || it$iv == Composer.Companion.getEmpty()) {
            it$iv = new HomeAppsSectionState(selectionState, lazyListState, apps, sourceGroups, categories, isReorderActive);
            $composer.updateRememberedValue(it$iv);
        }
        HomeAppsSectionState it = (HomeAppsSectionState) it$iv;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return it;
    }
}
