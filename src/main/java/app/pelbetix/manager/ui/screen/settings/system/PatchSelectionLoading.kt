package app.pelbetix.manager.ui.screen.settings.system

import app.pelbetix.manager.domain.repository.InstalledAppRepository
import app.pelbetix.manager.domain.repository.PatchSelectionRepository
import app.pelbetix.manager.util.PM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds one row per original package, sorted by display name, and publishes the list to
 * selectionData.
 */
private suspend fun loadPatchSelectionData(
    allPackages: Set<String>,
    selectionData: androidx.compose.runtime.MutableState<List<SavedSelectionItemData>>,
    installedAppRepository: InstalledAppRepository,
    selectionRepository: PatchSelectionRepository,
    pm: PM,
    context: android.content.Context,
    packagesWithOptions: androidx.compose.runtime.MutableState<Set<String>>
) {
    // An empty input still overwrites the list, so rows from an earlier load are removed.
    if (allPackages.isEmpty()) {
        selectionData.value = emptyList()
        return
    }

    // Repository and package manager calls run on IO. Only the final assignment happens on the
    // caller's context.
    val data = withContext(Dispatchers.IO) {
        // Group local package names and installed packages by original package name
        val groupedPackages = groupPackagesByOriginal(allPackages, installedAppRepository)

        groupedPackages.map { (originalPackage, localPackageNames) ->
            val selection = selectionRepository.getSelection(originalPackage)
            // Sums across every entry of the selection map, e.g. entries holding 3 and 2 patches
            // give 5.
            val patchCount = selection.values.sumOf { it.size }

            // Check if ANY of the local package names have options
            val hasOptions = localPackageNames.any { it in packagesWithOptions.value }

            // Get package info - try original package first, then any installed variant
            val packageInfo = try {
                // If this throws, the first related package that resolves is used instead; the
                // result is null if none does.
                pm.getPackageInfo(originalPackage)
            } catch (e: Exception) {
                // If original package is not installed, try to get info from any installed variant
                localPackageNames.firstNotNullOfOrNull { localPackageName ->
                    try {
                        pm.getPackageInfo(localPackageName)
                    } catch (e: Exception) {
                        null
                    }
                }
            }

            // Get display name - use label, or try to get app name from package manager
            val displayName = try {
                // A missing label leaves this null, and it falls back to originalPackage when the
                // row is built.
                if (packageInfo != null) {
                    packageInfo.applicationInfo?.loadLabel(context.packageManager)?.toString()
                } else {
                    context.packageManager.getApplicationLabel(
                        context.packageManager.getApplicationInfo(originalPackage, 0)
                    ).toString()
                }
            } catch (e: Exception) {
                // Try with any installed variant if original not found
                localPackageNames.firstNotNullOfOrNull { localPackageName ->
                    try {
                        context.packageManager.getApplicationLabel(
                            context.packageManager.getApplicationInfo(localPackageName, 0)
                        ).toString()
                    } catch (e: Exception) {
                        null
                    }
                } ?: originalPackage
            }

            // relatedPackages keeps every local name so that deleting the row resets each of them.
            SavedSelectionItemData(
                packageName = originalPackage,
                displayName = displayName ?: originalPackage,
                patchCount = patchCount,
                hasOptions = hasOptions,
                packageInfo = packageInfo,
                relatedPackages = localPackageNames
            )
        }.sortedBy { it.displayName }
    }

    selectionData.value = data
}
