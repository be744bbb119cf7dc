package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.util.PatchSelectionExtensionsKt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Loads the state of a single installed app — the lookups run in parallel,
 * then has-original status, deletability and applied patches are set.
 */
internal class AppInfoLoader(
    private val viewModel: InstalledAppInfoViewModel,
    private val app: InstalledApp
) {
    /**
     * All three lookups start before any await, so they run concurrently; a failure in one cancels
     * the others through the caller's scope.
     */
    suspend fun load(scope: CoroutineScope) {
        val original = scope.async { OriginalApkLookup(viewModel, app).run() }
        val siblings = scope.async { SiblingRecordsLookup(viewModel, app).run() }
        val appState = scope.async { AppStateRefresh(viewModel, app).run() }

        val hasOriginal = original.await()
        viewModel.hasOriginalApk = hasOriginal
        // True only when an original APK is stored and no sibling records exist.
        viewModel.deletesOriginalApk = hasOriginal && !siblings.await()

        // Applied patches are read only after the state refresh has finished.
        appState.await()
        viewModel.appliedPatches =
            PatchSelectionExtensionsKt.getAppliedPatches(app)
    }
}
