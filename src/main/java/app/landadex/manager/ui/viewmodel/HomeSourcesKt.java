package app.landadex.manager.ui.viewmodel;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class HomeSourcesKt {

    /**
     * Ten minutes, held as a packed Kotlin Duration value, not milliseconds.
     */
    public static final long NEW_SOURCE_LOAD_TIMEOUT = DurationKt.toDuration(10, DurationUnit.MINUTES);
}
