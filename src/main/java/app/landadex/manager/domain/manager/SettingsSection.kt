package app.landadex.manager.domain.manager

/** The parts of the settings an export may include. */
enum class SettingsSection {
    APPEARANCE,
    HOME,
    PATCHING,
    UPDATES,
    SOURCES,
    PATCH_SELECTIONS
}
