package app.landadex.manager.ui.viewmodel

import androidx.compose.runtime.Stable
import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.domain.selection.PatchTarget
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.manager.ui.screen.shared.CopySelectionCandidate
import app.landadex.manager.util.PatchSelectionUtils
import app.landadex.patcher.patch.ApkArchitecture
import app.landadex.patcher.patch.InstallerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Batch patch selection editing for one configuration: which patches it runs (and with what
 * options), plus copying another configuration's selection or applying a stored selection set.
 * The copy-source and set dialogs are handled by the shared [panel].
 *
 * [savedSelection] and [initialOptions] are the configuration's stored selection and options,
 * used to seed the editor and to restore it.
 */
@Stable
internal class BatchPatchEdit(
    scope: CoroutineScope,
    override val panel: SelectionPanelController,
    val itemId: String,
    private val configurationKey: String,
    val packageName: String,
    val appName: String,
    val bundles: List<PatchBundleInfo.Scoped>,
    private val savedSelection: Map<Int, Set<String>>,
    val newPatches: Map<Int, Set<String>>,
    private val initialOptions: Map<Int, Map<String, Map<String, Any?>>>,
    private val installerType: InstallerType,
    private val apkArchitecture: ApkArchitecture,
    private val allowIncompatible: Boolean
) : PatchSelectionEditor(scope) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so patchesByName
     * below is not yet assigned while this runs.
     */
    init {
        start(savedSelection, initialOptions)
    }

    /**
     * Within a bundle, a repeated patch name keeps the last patch, and a repeated bundle uid keeps
     * the last bundle.
     */
    /** What the patches are selected for: this configuration's installer and architecture. */
    private val target get() = PatchTarget(installerType, apkArchitecture, ignoreAllowSet = false)

    private val patchesByName: Map<Int, Map<String, PatchInfo>> =
        bundles.associate { scoped -> scoped.uid to scoped.patches.associateBy { it.name } }

    fun patchesOf(bundleUid: Int): Map<String, PatchInfo> = patchesByName[bundleUid].orEmpty()

    override fun patchOf(bundleUid: Int, name: String): PatchInfo? = patchesOf(bundleUid)[name]

    /** The bundle's default patch names, or null when the bundle is unknown or has no patch sequence. */
    override fun defaultsOf(bundleUid: Int): Set<String>? =
        bundles.find { it.uid == bundleUid }
            ?.patchSequence(allowIncompatible)
            ?.filter { it.defaultSelected(installerType, apkArchitecture) }
            ?.map { it.name }?.toSet()

    val allPatchesInfo
        get() = PatchSelectionUtils.listedWith(bundles, selection, savedSelection, null)

    /**
     * Counts across all bundles, e.g. {1: {a, b}, 2: {c}} gives 3.
     */
    val totalSelectedCount: Int
        get() = selection.values.sumOf { it.size }

    val hasMultipleBundles: Boolean
        get() = PatchSelectionUtils.spansMultipleBundles(selection)

    /**
     * Lock state under this configuration's installer and architecture; the scope constraint
     * applies only while the selection stays within a single bundle.
     */
    override fun lockState(info: PatchInfo): PatchLockState =
        target.lockState(info, singleSource = !hasMultipleBundles)

    override fun settle(sel: Map<Int, Set<String>>) =
        target.applyTo(sel, bundles)

    /**
     * A saved map with only empty sets counts as no saved selection, e.g. {1: {}} gives false.
     */
    override val hasSavedSelection: Boolean
        get() = savedSelection.values.any { it.isNotEmpty() }

    override val setsPackageName: String get() = packageName

    override fun restoreSaved() {
        update(savedSelection)
        options = initialOptions
        panel.restored()
    }

    /**
     * Candidates are limited to patch names this bundle actually has.
     */
    override fun loadCopyCandidates(bundleUid: Int) =
        panel.loadCandidates(scope, configurationKey, bundleUid, patchesOf(bundleUid).keys)

    override fun applyCopy(candidate: CopySelectionCandidate) {
        // Copying needs a target bundle chosen in the panel; without one nothing changes.
        val bundle = panel.copyTargetUid ?: return
        scope.launch {
            // A null result aborts the copy, leaving selection and options untouched.
            val selected = panel.resolveCopy(candidate, patchesOf(bundle)) ?: return@launch
            // Only the target bundle's selection and options are replaced; other bundles keep
            // theirs.
            replaceBundle(bundle, selected.patches)
            options = PatchSelectionUtils.mergeBundleOptions(
                options = options,
                bundleUid = bundle,
                incoming = selected.options,
            )
            panel.copied(selected.patches.size)
        }
    }

    override fun applySet(selectionSet: SelectionSetSummary) {
        scope.launch {
            val resolved = panel.resolveSet(selectionSet, bundles)
            // Unlike a copy, a set replaces the selection and options across all bundles.
            update(resolved.patches)
            options = resolved.options
            panel.applied(selectionSet)
        }
    }

    override fun saveSet(name: String) {
        panel.saveSet(scope, packageName, name, selection, options)
    }
}
