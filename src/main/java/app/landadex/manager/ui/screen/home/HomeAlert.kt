package app.landadex.manager.ui.screen.home

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.ui.viewmodel.BundleUpdateStatus
import kotlin.math.abs

/**
 * One alert of the home screen's stack.
 *
 * @param key Identifies the alert, and its snooze.
 * @param revision What the alert is about; a snooze lapses when it changes.
 * @param remembered Whether a snooze of the alert is kept across restarts.
 * @param passing Whether the alert tells of something passing (an update running), shown even
 * where other alerts are not; once it is no longer [ongoing] it has ended.
 * @param ongoing Whether what the alert tells of is still going on.
 */
class HomeAlert(
    val key: String,
    val visible: Boolean,
    val snoozable: Boolean = true,
    val revision: String = "",
    val remembered: Boolean = false,
    val passing: Boolean = false,
    val ongoing: Boolean = false,
    val card: @Composable () -> Unit,
)

/**
 * What an alert is about: it shows while there is something ([count] things), and [onShow] opens
 * where they can be handled. The revision is made of the things, so snoozing lasts until they change.
 */
class AlertState(
    val visible: Boolean,
    val count: Int,
    val revision: String,
    val onShow: (() -> Unit)?,
) {
    companion object {
        /** An alert about [items], in any order. */
        fun about(items: Collection<Any>, onShow: () -> Unit) = AlertState(
            visible = items.isNotEmpty(),
            count = items.size,
            revision = items.map { it.toString() }.sorted().joinToString(","),
            onShow = onShow,
        )
    }
}

/** The card telling how the update of the patch sources goes. */
data class BundleUpdateState(
    val visible: Boolean,
    val status: BundleUpdateStatus,
    val progress: PatchBundleRepository.BundleUpdateProgress?,
    val waitingForNetwork: Boolean,
)

/** Where the alert stack is dragged to. */
enum class StackFold { Folded, Unfolded }

/** Where a card is swiped to: off to either side (snoozed), or at rest. */
enum class SwipeAnchor { Start, Rest, End }

/** One card of the alert stack, kept while its alert is shown and while it fades out. */
class StackCard(var alert: HomeAlert) {
    val key: String get() = alert.key

    /** How present the card is: 0 faded out, 1 fully shown. */
    val presence = Animatable(0f)

    /** The sideways swipe that snoozes the card. */
    val swipe = AnchoredDraggableState(SwipeAnchor.Rest)

    /** Set once the card has faded out after its alert left the stack. */
    var gone by mutableStateOf(false)

    /** The measured width of the card, in pixels. */
    var width by mutableStateOf(0)

    /** How far the card is swiped sideways, in pixels. */
    val offset: Float get() = swipe.offset.takeUnless { it.isNaN() } ?: 0f

    /** How much of its width the card is swiped away: 0 at rest, 1 off the screen. */
    val swiped: Float get() = if (width > 0) (abs(offset) / width).coerceIn(0f, 1f) else 0f

    /** The card's alert is back in the stack: a card swiped away comes back to rest. */
    suspend fun raised() {
        gone = false
        if (swipe.settledValue != SwipeAnchor.Rest) swipe.snapTo(SwipeAnchor.Rest)
    }
}

/** The cards of the alert stack, kept across compositions. */
class StackCards {
    private var cards = emptyList<StackCard>()

    /** The cards of [alerts], in their order: those in [activeKeys], and the others until they are gone. */
    fun update(alerts: List<HomeAlert>, activeKeys: Set<String>): List<StackCard> {
        val byKey = cards.associateBy { it.key }
        cards = alerts.mapNotNull { alert ->
            val card = byKey[alert.key]
            when {
                alert.key in activeKeys -> card ?: StackCard(alert)
                card != null && !card.gone -> card
                else -> null
            }?.also { it.alert = alert }
        }
        return cards
    }
}
