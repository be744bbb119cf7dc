package app.landadex.manager.worker

import androidx.annotation.StringRes
import app.landadex.manager.R

/** How often a periodic job (automatic backup, update check) runs. */
enum class ScheduleInterval(val minutes: Long, @StringRes val labelResId: Int) {
    HOURS_6(6 * 60, R.string.schedule_interval_6_hours),
    HOURS_12(12 * 60, R.string.schedule_interval_12_hours),
    DAILY(24 * 60, R.string.schedule_interval_daily),
    WEEKLY(7 * 24 * 60, R.string.schedule_interval_weekly)
}
