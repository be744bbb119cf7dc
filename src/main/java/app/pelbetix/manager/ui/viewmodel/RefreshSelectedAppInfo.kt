/*
 * Resolves package info for the current selection on the IO dispatcher and stores it. Where the
 * selection still carries placeholder package or version values, it rewrites the selection from
 * the parsed metadata. A snapshot detects selection changes made while resolving. The prepared-APK
 * cleanup is held back so that it runs only once resolving succeeds.
 */
package app.pelbetix.manager.ui.viewmodel

import app.pelbetix.manager.ui.model.SelectedApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SelectedAppInfoViewModel.refreshSelectedAppInfo() {
    val selectedAppSnapshot = selectedApp
    // The previous cleanup is taken and cleared up front, then run once resolving completes, or
    // restored if resolving fails.
    val previousCleanup = preparedApkCleanup
    preparedApkCleanup = null

    val packageInfo = try { when (selectedAppSnapshot) {
        is SelectedApp.Local -> {
            withContext(Dispatchers.IO) {
                localPackageInfo(selectedAppSnapshot)
            }
        }

        is SelectedApp.Installed -> {
            withContext(Dispatchers.IO) {
                installedPackageInfo(selectedAppSnapshot)
            }
        }

        is SelectedApp.Download,
        is SelectedApp.Search -> {
            withContext(Dispatchers.IO) {
                // Looks up the download for the exact version when one is set, otherwise the
                // latest for the package; with no download the package info is null.
                val downloadAppData = selectedAppSnapshot.version
                    ?.let { version ->
                        downloadedAppRepository.get(
                            selectedAppSnapshot.packageName,
                            version,
                            false,
                        )
                    }
                    ?: downloadedAppRepository.getLatest(selectedAppSnapshot.packageName)
                    ?: return@withContext null

                val preparedApk = downloadedAppRepository.getPreparedApkFile(downloadAppData)
                resolvePackageInfo(preparedApk)
            }
        }
    } } catch (e: Throwable) {
        // Restoring the cleanup keeps it available for a later refresh instead of losing it when
        // the exception propagates.
        preparedApkCleanup = previousCleanup
        throw e
    }

    // If the selection changed while resolving, the result is stale and is discarded, but the old
    // cleanup still runs.
    if (selectedApp != selectedAppSnapshot) {
        previousCleanup?.invoke()
        return
    }
    selectedAppInfo = packageInfo
    previousCleanup?.invoke()
    val currentSelectedApp = selectedApp
    // Blank version names count as missing, so Local keeps its own version while Download and
    // Search fall back to the raw versionName.
    val resolvedVersion = packageInfo?.versionName?.takeIf(String::isNotBlank)
    when {
        packageInfo == null -> {}
        currentSelectedApp is SelectedApp.Local -> {
            // Unresolved files, or resolved ones still named after their package, take the parsed metadata.
            if (
                !currentSelectedApp.resolved ||
                currentSelectedApp.packageName == currentSelectedApp.file.nameWithoutExtension
            ) {
                selectedApp = currentSelectedApp.copy(
                    packageName = packageInfo.packageName,
                    version = resolvedVersion ?: currentSelectedApp.version,
                )
            }
        }

        currentSelectedApp is SelectedApp.Download -> {
            // A Download with a blank version, or with a version equal to its package name, is
            // treated as a placeholder, so both fields are replaced.
            if (
                currentSelectedApp.version.isNullOrBlank() ||
                currentSelectedApp.packageName == currentSelectedApp.version
            ) {
                selectedApp = currentSelectedApp.copy(
                    packageName = packageInfo.packageName,
                    version = resolvedVersion ?: packageInfo.versionName,
                )
            }
        }

        currentSelectedApp is SelectedApp.Search -> {
            if (currentSelectedApp.version.isNullOrBlank()) {
                selectedApp = SelectedApp.Search(
                    packageName = packageInfo.packageName,
                    version = resolvedVersion ?: packageInfo.versionName,
                )
            }
        }
    }
}
