/*
 * Builds backup export payloads from the preference stores and the patch-related repositories.
 * managerSettings takes a preferences snapshot and overrides its language, custom bundles and home
 * button state. It then trims the snapshot to the requested sections and calls allSelections only
 * when patch selections are among them. allSelections reads per-bundle selections, options, muted
 * packages and known apps, plus saved selection sets, on the IO dispatcher, and stamps every
 * record with one shared timestamp. The companion holds two Json configurations, the second built
 * on the first.
 */
package app.landadex.manager.domain.backup

import app.landadex.manager.domain.manager.HomeAppButtonPreferences
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.SettingsSection
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchOptionsRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.domain.repository.SelectionSetRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.ui.viewmodel.AllSelectionsExportFile
import app.landadex.manager.ui.viewmodel.ManagerSettingsExportFile
import app.landadex.manager.ui.viewmodel.PatchBundleDataExportFile
import app.landadex.manager.ui.viewmodel.SelectionSetExportFile
import app.landadex.manager.ui.viewmodel.SelectionSetSourceExport
import app.landadex.manager.util.AppLocale
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Assembles export payloads from the various repositories into
 * [PreferencesManager.SettingsSnapshot] and [AllSelectionsExportFile] values.
 */
class SettingsExporter(
    private val preferencesManager: PreferencesManager,
    private val homeAppButtonPreferences: HomeAppButtonPreferences,
    private val patchSelectionRepository: PatchSelectionRepository,
    private val sourceMuteRepository: SourceMuteRepository,
    private val patchOptionsRepository: PatchOptionsRepository,
    private val selectionSetRepository: SelectionSetRepository,
    private val patchBundleRepository: PatchBundleRepository
) {
    /** Exports manager settings, with per-category filtering controlled by [include]. */
    suspend fun managerSettings(include: Set<SettingsSection>): ManagerSettingsExportFile {
        val full = preferencesManager.exportSettings()
        val customBundles = withContext(Dispatchers.IO) {
            patchBundleRepository.exportCustomBundles()
        }

        // The three overrides are applied before restrictedTo, so they go through the same section
        // filter as the rest of the snapshot; an empty custom bundle list becomes null.
        val snapshot = full.copy(
            language = AppLocale.selected.value,
            customBundles = customBundles.takeIf { it.isNotEmpty() },
            homeAppButton = homeAppButtonPreferences.exportState()
        ).restrictedTo(include)

        // When patch selections are excluded, the file carries null selections rather than an
        // empty export.
        val selections = if (SettingsSection.PATCH_SELECTIONS in include) {
            allSelections()
        } else {
            null
        }

        return ManagerSettingsExportFile(settings = snapshot, selections = selections)
    }

    /**
     * Exports patch selections, patch options, muted packages and selection sets for
     * all bundles, filtered to non-empty entries.
     */
    suspend fun allSelections(): AllSelectionsExportFile {
        val isoFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME
        // Computed once, so every bundle's exportDate and the top-level backupDate hold the same
        // local time string, which has no zone offset.
        val exportDate = isoFormatter.format(LocalDateTime.now())

        // Collect per-bundle selections, options and muted packages
        val allBundles = withContext(Dispatchers.IO) {
            // Uids come from both repositories, so a bundle with mutes but no selections is still
            // visited; for example, [1, 2] and [2, 3] give [1, 2, 3].
            val uids = (patchSelectionRepository.getAllBundleUids() +
                    sourceMuteRepository.getAllBundleUids()).distinct()

            uids.map { uid ->
                val bundleSelections = patchSelectionRepository.exportAllForBundle(uid)

                // Only export options for packages that have a selection
                val bundleOptions = bundleSelections.keys
                    .mapNotNull { packageName ->
                        patchOptionsRepository.exportOptionsForBundle(packageName, uid)
                            .takeIf { it.isNotEmpty() }
                            ?.let { packageName to it }
                    }
                    .toMap()
                    .takeIf { it.isNotEmpty() }
                // An empty mute result becomes null, which the filter below treats as nothing to
                // export.
                val bundleMutedSources = sourceMuteRepository.exportForBundle(uid).takeIf { it.isNotEmpty() }
                // Known apps are not reduced to null when empty, so only a null result from the
                // repository fails the filter check.
                val bundleKnownApps = sourceMuteRepository.exportKnownApps(uid)

                PatchBundleDataExportFile(
                    bundleUid = uid,
                    bundleName = patchBundleRepository.getNameForUid(uid),
                    bundleSource = patchBundleRepository.getEndpointForUid(uid),
                    exportDate = exportDate,
                    selections = bundleSelections,
                    options = bundleOptions,
                    mutedPackages = bundleMutedSources,
                    knownApps = bundleKnownApps
                )
            }.filter {
                // A bundle is kept if it has any selection, muted packages or known apps. Options
                // never keep a bundle on their own, since they are only read for packages that
                // have a selection.
                it.selections.isNotEmpty() ||
                        it.mutedPackages != null ||
                        it.knownApps != null
            }
        }

        // Saved selection sets
        val selectionSets = withContext(Dispatchers.IO) {
            selectionSetRepository.exportAll().map { stored ->
                val bundleUids = (stored.patches.keys + stored.options.keys)
                SelectionSetExportFile(
                    packageName = stored.packageName,
                    name = stored.name,
                    sources = bundleUids.map { uid ->
                        SelectionSetSourceExport(
                            bundleUid = uid,
                            bundleSource = patchBundleRepository.getEndpointForUid(uid),
                            patches = stored.patches[uid].orEmpty(),
                            options = stored.options[uid]
                        )
                    }
                )
            }
        }

        return AllSelectionsExportFile(
            backupDate = exportDate,
            bundles = allBundles,
            selectionSets = selectionSets
        )
    }

    companion object {
        /**
         * Pretty-printed output, and decoding that skips keys the target classes do not declare.
         */
        internal val json = Json {
            prettyPrint = true
            ignoreUnknownKeys = true
        }

        // Manager settings: omit null fields.
        internal val settingsJson = Json(json) {
            explicitNulls = false
        }
    }
}
