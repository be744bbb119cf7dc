package app.landadex.manager.ui.screen.shared

/** The colour role of a bottom-bar or pill action; [colors] maps each to its colours. */
enum class BottomActionTone { Neutral, Accent, Highlight, Destructive }
