/*
 * Packs the app list, the original APK evidence map and the bundle signature map into one
 * TrackedInspectionInputs value.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp

internal fun combineTrackedInspectionInputs(
    apps: List<InstalledApp>,
    generation: Long,
    originalEvidence: Map<String, String>,
    bundleSignatures: Map<String, Set<String>>
): HomeApps.TrackedInspectionInputs =
    HomeApps.TrackedInspectionInputs(
        apps = apps,
        originalEvidence = originalEvidence,
        bundleSignatures = bundleSignatures
    )
