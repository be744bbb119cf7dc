package app.landadex.manager.domain.selection

import app.landadex.manager.ui.model.SelectedApp

/**
 * Everything needed to (re)patch [app]: mount vs. install, compatibility policy,
 * and the optional bundle, version and patch-selection overrides.
 */
data class RunRequest(
    val app: SelectedApp,
    val useMount: Boolean,
    val allowIncompatible: Boolean,
    val bundleUid: Int?,
    val versionPicked: Boolean,
    val repatchPackageName: String?,
    val picked: PickedConfiguration?,
)
