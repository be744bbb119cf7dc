package app.landadex.manager.ui.screen.shared

/** A swipe action on a [SwipeableCardContainer]: how it looks and what releasing past the threshold does. */
class SwipeAction(
    val config: SwipeActionConfig,
    val onTrigger: () -> Unit,
)
