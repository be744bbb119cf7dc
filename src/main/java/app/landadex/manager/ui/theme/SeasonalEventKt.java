/*
 * Lets a seasonal event's background replace the selected one, but only when seasonal effects are
 * enabled.
 */
package app.landadex.manager.ui.theme;

import app.landadex.manager.ui.screen.shared.BackgroundType;

public abstract class SeasonalEventKt {

    public static final BackgroundType backgroundOver(SeasonalEvent event, BackgroundType selected,
            boolean applySeasonalEffects) {
        // A NONE selection always stays NONE. An event with a null background also falls back to
        // the selection.
        if (event == null || !applySeasonalEffects || selected == BackgroundType.NONE) return selected;
        BackgroundType b = event.getBackground();
        return b != null ? b : selected;
    }
}
