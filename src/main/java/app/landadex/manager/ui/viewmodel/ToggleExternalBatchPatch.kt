package app.landadex.manager.ui.viewmodel

suspend fun toggleExternalBatchPatch(model: SettingsViewModel, current: Boolean) {
    val newValue = !current
    model.prefs.externalBatchPatchEnabled.update(newValue)
    // Turning it on leaves the stored allowlist as it is.
    if (!newValue) {
        // Clear the allowlist when the feature is turned off.
        model.prefs.externalBatchPatchAllowlist.update(emptySet())
    }
}
