package app.landadex.manager.ui.model

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.landadex.manager.domain.manager.PreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The prompts after a successful patch, for as long as the onboarding tour has not been shown:
 * first, while the app may not post notifications, a request to allow them; then the offer of
 * the tour. A prompt is shown while its flow holds a value.
 */
class PostPatchPrompts(
    private val context: Context,
    private val prefs: PreferencesManager,
    private val scope: CoroutineScope,
) {
    private val _notification = MutableStateFlow<Unit?>(null)
    val notification: StateFlow<Unit?> = _notification.asStateFlow()

    private val _tour = MutableStateFlow<Unit?>(null)
    val tour: StateFlow<Unit?> = _tour.asStateFlow()

    /** Shows the prompts that are due, once a patch has succeeded. */
    fun show() {
        scope.launch {
            if (prefs.onboardingTourShown.get()) return@launch
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) offerTour()
            else _notification.value = Unit
        }
    }

    /** The notification request was answered, [granted] or not; the tour is offered next. */
    fun onNotificationResult(granted: Boolean) {
        _notification.value = null
        scope.launch { offerTour() }
    }

    /** The tour offer was answered. */
    fun consumeTour() {
        _tour.value = null
    }

    /** The tour was declined: it is not offered again. */
    fun skipTour() {
        scope.launch { prefs.onboardingTourShown.update(true) }
    }

    private suspend fun offerTour() {
        if (!prefs.onboardingTourShown.get()) _tour.value = Unit
    }
}
