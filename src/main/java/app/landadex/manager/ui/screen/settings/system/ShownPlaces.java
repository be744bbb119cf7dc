/*
 * Mutable holder for a String-to-Integer places map. It starts empty and setPlaces replaces it as
 * a whole.
 */
package app.landadex.manager.ui.screen.settings.system;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class ShownPlaces {
    public Map<String, Integer> places = MapsKt.emptyMap();

    public final Map<String, Integer> getPlaces() {
        return this.places;
    }

    public final void setPlaces(Map<String, Integer> values) {
        // A null map throws NullPointerException here before the stored map changes.
        values.getClass();
        this.places = values;
    }
}
