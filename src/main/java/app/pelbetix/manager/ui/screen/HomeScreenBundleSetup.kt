/*
 * Works out, for three hard-coded package names, which versions the patches in bundle info entry 0
 * declare compatible, and stores them in HomeViewModel. A LaunchedEffect keyed on the source list
 * and the bundle info map collects, deduplicates and sorts the versions for each package. It then
 * writes the whole lists to compatibleVersions and the first version of each list to
 * recommendedVersions.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.patcher.patch.PatchBundleInfo
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

@Composable
private fun HomeScreenBundleSetup(
    homeViewModel: HomeViewModel,
    sourcesState: MutableState<List<PatchBundleSource>>,
    bundleInfoState: MutableState<Map<Int, Any?>>
) {
    // The effect restarts, cancelling the previous run, whenever either value is no longer equal
    // to the one it was started with.
    LaunchedEffect(sourcesState.value, bundleInfoState.value) {
        val sources = sourcesState.value
        val bundleInfo = bundleInfoState.value
        val mainBundleSource = sources.find { it.uid == 0 }
        // If entry 0 is missing or is not a PatchBundleInfo, the safe cast gives null, so both
        // view model fields are set to empty maps.
        val bundlePatchInfo = bundleInfo[0] as? PatchBundleInfo
        val storedVersionsByPackage: Map<String, List<String>> =
            if (bundlePatchInfo != null) {
                val compatiblePatches = bundlePatchInfo.patches
                    .filter { patch ->
                        patch.compatiblePackages?.any { compPkg ->
                            compPkg.packageName == "com.google.android.youtube"
                        } == true
                    }

                // sortedDescending compares the version strings as text, so the versions ["18.1",
                // "19.0", "18.1"] become ["19.0", "18.1"].
                val youtubeVersions = compatiblePatches.flatMap { patch ->
                    patch.compatiblePackages?.find { compPkg ->
                        compPkg.packageName == "com.google.android.youtube"
                    }?.versions ?: emptyList()
                }.distinct().sortedDescending()

                // Filters, flattens, deduplicates and sorts in one chain, the same as the steps
                // above, for the second package name.
                val youtubeMusicVersions = bundlePatchInfo.patches
                    .filter { patch ->
                        patch.compatiblePackages?.any { compPkg ->
                            compPkg.packageName == "com.google.android.apps.youtube.music"
                        } == true
                    }
                    .flatMap { patch ->
                        patch.compatiblePackages?.find { compPkg ->
                            compPkg.packageName == "com.google.android.apps.youtube.music"
                        }?.versions ?: emptyList()
                    }.distinct().sortedDescending()

                val redditVersions = bundlePatchInfo.patches
                    .filter { patch ->
                        patch.compatiblePackages?.any { compPkg ->
                            compPkg.packageName == "com.reddit.frontpage"
                        } == true
                    }
                    .flatMap { patch ->
                        patch.compatiblePackages?.find { compPkg ->
                            compPkg.packageName == "com.reddit.frontpage"
                        }?.versions ?: emptyList()
                    }.distinct().sortedDescending()
                // Packages with no compatible versions are dropped, so every key left in the map
                // has a non-empty list.
                mapOf(
                    "com.google.android.youtube" to youtubeVersions,
                    "com.google.android.apps.youtube.music" to youtubeMusicVersions,
                    "com.reddit.frontpage" to redditVersions
                ).filter { it.value.isNotEmpty() }
            } else {
                emptyMap()
            }
        // The lists are in descending order, so the first entry is the highest version. Empty
        // lists were filtered out, so the "" fallback is never used.
        homeViewModel.recommendedVersions = storedVersionsByPackage.mapValues { (_, versions) ->
            versions.firstOrNull() ?: ""
        }
        homeViewModel.compatibleVersions = storedVersionsByPackage
    }
}
