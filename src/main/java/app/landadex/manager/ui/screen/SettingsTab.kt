package app.landadex.manager.ui.screen

/** The tabs of the settings pager; each one's ordinal is its page index. */
enum class SettingsTab {
    APPEARANCE,
    ADVANCED,
    SYSTEM,
}
