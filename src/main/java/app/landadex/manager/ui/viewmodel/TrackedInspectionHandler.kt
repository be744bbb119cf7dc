/*
 * Handles new tracked inputs. It records the active apps and collects packages whose evidence or
 * signatures differ from the maps held in the Ref holders. Those packages are marked pending,
 * stale snapshots and generation counters are pruned, and every app is inspected again on the IO
 * dispatcher.
 */
package app.landadex.manager.ui.viewmodel

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun HomeApps.handleTrackedInspectionInputs(
    inputs: HomeApps.TrackedInspectionInputs,
    previousOriginalEvidence: Ref.ObjectRef<Map<String, String>?>,
    previousBundleSignatures: Ref.ObjectRef<Map<String, Set<String>>?>
) {
    val activeByPackage = inputs.apps.associateBy { it.currentPackageName }
    activeTrackedApps = activeByPackage
    val changedPackages = buildSet {
        previousOriginalEvidence.element?.let { previous ->
            addAll(changedMapKeys(previous, inputs.originalEvidence))
        }
        // An empty previous signature map counts as no previous map, so the first real signatures
        // do not flag packages as changed.
        previousBundleSignatures.element?.takeIf { it.isNotEmpty() }?.let { previous ->
            addAll(changedMapKeys(previous, inputs.bundleSignatures))
        }
    }
    previousOriginalEvidence.element = inputs.originalEvidence
    previousBundleSignatures.element = inputs.bundleSignatures

    markTrackedPackagesPending(changedPackages, true)
    // Removed apps and apps whose record changed lose their snapshot.
    _trackedSnapshots.update { snapshots ->
        snapshots.filter { (packageName, entry) ->
            activeByPackage[packageName] == entry.app
        }
    }
    trackedInspectionGenerations.keys.retainAll(activeByPackage.keys)

    try {
        withContext(Dispatchers.IO) {
            runTrackedInspections(inputs)
        }
    } finally {
        // Inspected again, or cancelled by newer inputs that inspect every app again: no longer pending.
        markTrackedPackagesPending(changedPackages, false)
    }
}
