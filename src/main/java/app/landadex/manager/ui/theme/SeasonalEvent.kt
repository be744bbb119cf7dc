package app.landadex.manager.ui.theme

import app.landadex.manager.ui.screen.shared.BackgroundType
import java.time.LocalDate
import java.time.MonthDay

/** A time of year the app dresses up for, with the background it shows then (see [backgroundOver]). */
enum class SeasonalEvent(
    private val first: MonthDay,
    private val last: MonthDay,
    val background: BackgroundType?,
) {
    HALLOWEEN(MonthDay.of(10, 24), MonthDay.of(10, 31), BackgroundType.HALLOWEEN),
    CHRISTMAS(MonthDay.of(12, 18), MonthDay.of(12, 30), BackgroundType.SNOW),
    NEW_YEAR(MonthDay.of(12, 31), MonthDay.of(1, 1), BackgroundType.FIREWORKS);

    /** Whether [day] falls in this event; a span may run over the turn of the year. */
    fun contains(day: MonthDay): Boolean =
        if (first <= last) day in first..last else day >= first || day <= last

    companion object {
        /** The event on [date] (today by default), or null on an ordinary day. */
        fun on(date: LocalDate = LocalDate.now()): SeasonalEvent? =
            MonthDay.from(date).let { day -> entries.firstOrNull { it.contains(day) } }
    }
}
