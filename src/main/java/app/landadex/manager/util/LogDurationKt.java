package app.landadex.manager.util;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class LogDurationKt {
    public static final String toLogString_LRDsOJo(long duration) {
        // Truncates to whole milliseconds before formatting, so 1.7 ms is printed as 1ms.
        return Duration.toString_impl(DurationKt.toDuration(Duration.getInWholeMilliseconds_impl(duration), DurationUnit.MILLISECONDS));
    }
}
