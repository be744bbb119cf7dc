package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.worker.ScheduleInterval

// Reads the string resource id used to label an interval.
object LabelResIdGetter : (ScheduleInterval) -> Int {
    /**
     * A single shared instance serves every caller because it holds no state.
     */
    override fun invoke(interval: ScheduleInterval) = interval.labelResId
}
