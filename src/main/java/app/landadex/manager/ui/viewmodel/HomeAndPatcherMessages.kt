package app.landadex.manager.ui.viewmodel

import android.content.Context
import androidx.annotation.StringRes
import app.landadex.manager.R
import app.landadex.manager.ui.theme.SeasonalEvent
import java.time.LocalTime

/**
 * The phrases the home screen greets with and the patcher shows while it works, picked at random.
 * The home phrase stays the same until [resetHomeMessage].
 */
object HomeAndPatcherMessages {
    private val morning = intArrayOf(R.string.home_greeting_morning, R.string.home_greeting_any_1)
    private val afternoon = intArrayOf(R.string.home_greeting_afternoon, R.string.home_greeting_any_1)
    private val evening = intArrayOf(R.string.home_greeting_evening, R.string.home_greeting_any_2)
    private val seasonal = mapOf(
        SeasonalEvent.HALLOWEEN to R.string.home_greeting_halloween,
        SeasonalEvent.CHRISTMAS to R.string.home_greeting_christmas,
        SeasonalEvent.NEW_YEAR to R.string.home_greeting_new_year,
    )
    private val patcher = intArrayOf(R.string.patcher_message_1, R.string.patcher_message_2, R.string.patcher_message_3)

    @StringRes
    private var homeMessage: Int? = null

    /** The greeting: the [event]'s while one is on, else one fitting the time of day. */
    @StringRes
    fun getHomeMessage(context: Context, event: SeasonalEvent?): Int {
        event?.let(seasonal::get)?.let { return it }
        homeMessage?.let { return it }
        val hour = LocalTime.now().hour
        val phrases = when (hour) {
            in 5..11 -> morning
            in 12..17 -> afternoon
            else -> evening
        }
        return phrases.random().also { homeMessage = it }
    }

    /** The next greeting is picked afresh. */
    fun resetHomeMessage() {
        homeMessage = null
    }

    /** A phrase to show while patching. */
    @StringRes
    fun getPatcherMessage(context: Context): Int = patcher.random()
}
