package app.landadex.manager.ui.screen.shared

/** How strongly a selection-bar action is coloured. */
enum class ActionTone { Neutral, Primary, Tertiary, Destructive }
