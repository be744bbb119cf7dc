package app.landadex.manager.ui.screen.settings.appearance

import androidx.compose.runtime.State

import app.landadex.manager.domain.manager.AppIcon
import app.landadex.manager.domain.manager.IconBackground
import app.landadex.manager.domain.manager.of

import kotlin.enums.EnumEntries

import kotlinx.coroutines.flow.FlowCollector

/**
 * Picks the new [AppIcon] from the background swipe position.
 * Picks the sibling combo with the current mark, falling back to the background's base mark.
 */
private class IconBackgroundCollector(
    private val backgrounds: EnumEntries<IconBackground>,
    private val onPick: (AppIcon) -> Unit,
    private val currentPending: State<AppIcon>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The value must be a valid index into backgrounds, or this throws.
        val bg = backgrounds[value]
        // Same background as pending: skip, so swipe settling does not re-pick.
        if (bg == currentPending.value.background) return
        // Keep the current mark if that combo exists. If neither combo exists, ignore the
        // emission.
        val target = AppIcon.of(bg, currentPending.value.mark)
            ?: AppIcon.of(bg, bg.baseMark) ?: return
        onPick(target)
    }
}
