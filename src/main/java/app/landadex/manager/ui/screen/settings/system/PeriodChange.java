/*
 * Records a map of String keys to Integer places, stamped with the uptime at which it was created.
 */
package app.landadex.manager.ui.screen.settings.system;

import android.os.SystemClock;

import java.util.Map;

public final class PeriodChange {
    public final Map<String, Integer> places;
    public final long atMillis;

    public PeriodChange(Map<String, Integer> places) {
        places.getClass();
        this.places = places;
        // uptimeMillis stops during deep sleep and restarts at boot, so atMillis can only be
        // compared with uptime readings taken in the same boot.
        this.atMillis = SystemClock.uptimeMillis();
    }

    public final Map<String, Integer> getPlaces() {
        return this.places;
    }

    public final long getAtMillis() {
        return this.atMillis;
    }
}
