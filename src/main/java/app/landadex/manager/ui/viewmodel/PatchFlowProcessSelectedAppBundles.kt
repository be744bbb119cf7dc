package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.SelectedApp

/** Resolves the form factor of [selectedApp] for [PatchFlow.processSelectedApp]. */
internal suspend fun PatchFlow.processSelectedAppBundles(selectedApp: SelectedApp) = apks.formFactor(selectedApp)
