/*
 * Groups the navigation callbacks of the settings screen. One opens a SettingsSubpage chosen by
 * its argument, three open fixed destinations with no argument, and an optional one starts a tour.
 * The getters return the same function objects that were passed in.
 */
package app.landadex.manager.ui.screen.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SettingsNavigation {
    public final Function0<Unit> openLicenses;
    public final Function0<Unit> openMiniGames;
    public final Function0<Unit> openPatchSelections;
    /**
     * Takes the target SettingsSubpage, so one callback covers every subpage instead of one
     * callback per page.
     */
    public final Function1<SettingsSubpage, Unit> openSubpage;
    // Optional; may be null.
    public final Function0<Unit> startTour;

    public SettingsNavigation(Function1<SettingsSubpage, Unit> openSubpage, Function0<Unit> openPatchSelections, Function0<Unit> openLicenses, Function0<Unit> openMiniGames, Function0<Unit> startTour) {
        this.openSubpage = openSubpage;
        this.openPatchSelections = openPatchSelections;
        this.openLicenses = openLicenses;
        this.openMiniGames = openMiniGames;
        this.startTour = startTour;
    }

    public final Function1<SettingsSubpage, Unit> getOpenSubpage() {
        return this.openSubpage;
    }

    public final Function0<Unit> getOpenPatchSelections() {
        return this.openPatchSelections;
    }

    public final Function0<Unit> getOpenLicenses() {
        return this.openLicenses;
    }

    public final Function0<Unit> getOpenMiniGames() {
        return this.openMiniGames;
    }

    /**
     * Returns the field as stored, so callers must check for null before invoking it.
     */
    public final Function0<Unit> getStartTour() {
        return this.startTour;
    }
}
