/*
 * Applies the bundle picked in the selection dialog, saving the choice on the IO dispatcher if
 * asked, then either patches a held app or updates the session and resumes APK selection.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.bundles.recommendedEntry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PatchFlow.proceedWithSelectedBundle(
    dialog: HomeDialog.SimpleBundleSelect,
    rememberChoice: Boolean,
    bundleUid: Int,
) {
    val pkg = dialog.packageName
    if (rememberChoice) {
        // The choice is saved together with the uids of every candidate the dialog offered.
        val candidateUids = dialog.candidates.map { it.first.uid }.toSet()
        withContext(Dispatchers.IO) { rememberBundleChoice(pkg, bundleUid, candidateUids) }
    }
    // An app held from an earlier step is patched directly with the chosen bundle.
    val held = heldApp
    if (held != null) {
        // Cleared before patching so a later call does not reuse the same held app.
        heldApp = null
        val allowIncompat = heldAllowsIncompatible
        startPatchingWithApp(held, allowIncompat, bundleUid)
        return
    }
    // Pick the recommended target of the chosen bundle, if it has one.
    val bundleTargets = compatibleVersions.value[pkg].orEmpty().filter { it.bundleUid == bundleUid }
    val defaultTarget = recommendedEntry(bundleTargets)
    session = session?.let { current ->
        if (defaultTarget == null) {
            current.copy(bundleUid = bundleUid)
        } else {
            current.copy(
                recommendedVersion = defaultTarget.target,
                selectedVersion = defaultTarget,
                bundleUid = bundleUid,
            )
        }
    }
    continueApkSelectionFlow(pkg)
}
