package app.landadex.manager.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import app.landadex.manager.domain.repository.SelectionSetSummary
import app.landadex.manager.domain.repository.withoutMutedSources
import app.landadex.manager.domain.selection.PatchTarget
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.screen.shared.CopySelectionCandidate
import app.landadex.manager.util.PatchSelectionUtils
import app.landadex.manager.util.withoutFailingPaths

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Expert-mode patch selection dialog state.
 */
class ExpertModeSelection(
    scope: CoroutineScope,
    override val panel: SelectionPanelController
) : PatchSelectionEditor(scope) {
    var app by mutableStateOf<SelectedApp?>(null)

    var allowIncompatible = false
        private set

    /** Target the patches are being selected for. */
    private lateinit var target: PatchTarget

    /** Selected app's bundles with muted sources left out. */
    var bundles by mutableStateOf<List<PatchBundleInfo.Scoped>>(emptyList())

    /** Every selected-app bundle regardless of mutes; the set pickers match against this. */
    var allBundles by mutableStateOf<List<PatchBundleInfo.Scoped>>(emptyList())

    /** Muted source uids; their bundles are left out of [bundles]. */
    var mutedSources by mutableStateOf<Set<Int>>(emptySet())

    /** Number of sources currently hidden by mutes. */
    val hiddenSources: Int
        get() = allBundles.size - bundles.size

    /** Saved selection the dialog was opened with. */
    var savedPatches by mutableStateOf<Map<Int, Set<String>>>(emptyMap())

    private var savedOptions: Map<Int, Map<String, Map<String, Any?>>> = emptyMap()

    /** New patches passed in when the dialog was opened. */
    var newPatches by mutableStateOf<Map<Int, Set<String>>>(emptyMap())

    /**
     * Paths the bundle could not read, reported after a failed run. Cleared when dismissed,
     * dropped from the options, or when the dialog is closed.
     */
    var unreadablePaths by mutableStateOf<List<String>>(emptyList())

    /**
     * Source that leads the patch listing, if any.
     */
    var leadingBundleUid by mutableStateOf<Int?>(null)

    fun open(
        app: SelectedApp,
        allBundles: List<PatchBundleInfo.Scoped>,
        mutedSources: Set<Int>,
        leadingBundleUid: Int?,
        savedPatches: Map<Int, Set<String>>,
        savedOptions: Map<Int, Map<String, Map<String, Any?>>>,
        newPatches: Map<Int, Set<String>>,
        allowIncompatible: Boolean,
        target: PatchTarget
    ) {
        this.app = app
        this.allBundles = allBundles
        this.mutedSources = mutedSources
        this.leadingBundleUid = leadingBundleUid
        // Rebuild [bundles] before seeding the selection, so the hooks that read [bundles]
        // (settle, defaultsOf, patchOf) see this app's sources and not the previous one's.
        applyMutes()
        start(savedPatches, savedOptions)
        this.savedPatches = savedPatches
        this.savedOptions = savedOptions
        this.newPatches = newPatches
        this.allowIncompatible = allowIncompatible
        this.target = target
    }

    fun clear() {
        app = null
        bundles = emptyList()
        allBundles = emptyList()
        mutedSources = emptySet()
        leadingBundleUid = null
        // Reseed with empty maps so both the selection and the options are emptied along with the
        // app.
        start(emptyMap(), emptyMap())
        savedPatches = emptyMap()
        savedOptions = emptyMap()
        newPatches = emptyMap()
        allowIncompatible = false
        unreadablePaths = emptyList()
        panel.close()
    }

    /**
     * Everything the run would use. Empty [mutedSources] passes [selection] through as the
     * same map instance.
     */
    val runSelection: Map<Int, Set<String>>
        get() = if (mutedSources.isEmpty()) selection else selection.filterKeys { it in bundles.mapTo(mutableSetOf<Int>()) { bundle -> bundle.uid } }

    /** Selected patches across every visible source, for sizing the selection bar. */
    val totalSelectedCount: Int
        get() = runSelection.values.sumOf { it.size }

    /**
     * Listed from visible [bundles] only, so patches of muted sources never appear even if they
     * sit in [selection].
     */
    val allPatchesInfo
        get() = PatchSelectionUtils.listedWith(bundles, selection, savedPatches, leadingBundleUid)

    /**
     * Lock state depends on whether the visible selection spans one source or several, so muting
     * can change it.
     */
    override fun lockState(info: PatchInfo): PatchLockState = target.lockState(info, singleSource = !hasMultipleBundles)

    /**
     * Target rules are applied against visible [bundles] only.
     */
    override fun settle(map: Map<Int, Set<String>>): Map<Int, Set<String>> = target.applyTo(map, bundles)

    override fun patchOf(bundleUid: Int, name: String) = bundlePatches(bundleUid)[name]

    /**
     * Null means the source is not visible or unknown. An empty set means the source exists but
     * has no default patches.
     */
    override fun defaultsOf(bundleUid: Int): Set<String>? = bundles.firstOrNull { it.uid == bundleUid }
        ?.patchSequence(allowIncompatible = allowIncompatible)
        ?.filter(target::defaultSelected)
        ?.mapTo(mutableSetOf()) { it.name }

    /**
     * True when the selection spans more than one source. Measured against the visible
     * bundles, so muting down to one source reads as one.
     */
    val hasMultipleBundles: Boolean get() = PatchSelectionUtils.spansMultipleBundles(runSelection)

    /**
     * Empty string while no app is open.
     */
    override val setsPackageName: String get() = app?.packageName.orEmpty()

    /**
     * A saved map that holds only empty sets counts as having no saved selection.
     */
    override val hasSavedSelection: Boolean get() = savedPatches.values.any { it.isNotEmpty() }

    override fun restoreSaved() {
        update(savedPatches)
        // Options are reset wholesale to the opening state, dropping any edits made since.
        options = savedOptions
        panel.restored()
    }

    /** Unmute everything back to the app's full source set. */
    fun revealHiddenSources() {
        // Closed dialog: nothing to unmute, and clear() already reset the state.
        if (app == null) return
        mutedSources = emptySet()
        applyMutes()
    }

    /** Re-derive [bundles] from the full set and current mutes. */
    fun applyMutes() {
        // Example: allBundles uids [1, 2, 3] with mutes {2} give bundles [1, 3], so hiddenSources
        // is 1.
        bundles = allBundles.withoutMutedSources(mutedSources) { it.uid }
    }

    /**
     * Load the candidates a selection can be copied from into [bundleUid].
     */
    override fun loadCopyCandidates(bundleUid: Int) {
        val currentApp = app ?: return
        panel.loadCandidates(scope, currentApp.packageName, bundleUid, bundlePatches(bundleUid).keys)
    }

    override fun applyCopy(candidate: CopySelectionCandidate) {
        val expected = app ?: return
        // With no copy target chosen in the panel there is nothing to copy into.
        val bundleUid = panel.copyTargetUid ?: return
        scope.launch {
            // Resolved against the visible (unmuted) bundles only.
            val copy = panel.resolveCopy(candidate, bundlePatches(bundleUid)) ?: return@launch
            // Closing the dialog drops the expected app, so a resolve landing after then is stale.
            if (app !== expected) return@launch
            // Only this source's patches are replaced; other sources keep their selection.
            replaceBundle(bundleUid, copy.patches)
            // Options are merged for this bundle only, leaving the other sources' options in
            // place.
            options = PatchSelectionUtils.mergeBundleOptions(options, bundleUid, copy.options)
            panel.copied(copy.patches.size)
        }
    }

    override fun applySet(summary: SelectionSetSummary) {
        // Captured by reference; a later open() assigns a new app, so the identity check below
        // catches a switch.
        val expected = app ?: return
        scope.launch {
        // snapshot joins across every source of the selected app regardless of mutes.
        val snapshot = panel.resolveSet(summary, allBundles)
        // Closing the dialog or switching apps drops [allBundles]; do not apply a snapshot
        // resolved against the app that was just closed onto the one that replaced it.
        if (app !== expected) return@launch
        // Unlike a copy, a set replaces the whole selection and all options.
        update(snapshot.patches)
        options = snapshot.options
        panel.applied(summary)
        }
    }

    override fun saveSet(name: String) {
        val currentApp = app ?: return
        // Saves [runSelection], so patches of muted sources are left out of the set, while options
        // are saved whole.
        panel.saveSet(scope, currentApp.packageName, name, runSelection, options)
    }

    /** The run failed on paths the bundle could not read; surface them in the dialog. */
    fun reportUnreadablePaths(paths: List<String>) {
        // Replaces any earlier report rather than adding to it.
        unreadablePaths = paths
    }

    fun dismissUnreadablePaths() {
        unreadablePaths = emptyList()
    }

    /** User accepted removal: drop the offending paths from the options, clear the banner. */
    fun dropUnreadablePaths() {
        // Filter first, then clear: the filter needs the list before it is emptied.
        options = withoutFailingPaths(options, unreadablePaths)
        unreadablePaths = emptyList()
    }

    /** Patches selectable for [bundleUid], keyed by name; empty for an unknown source. */
    private fun bundlePatches(bundleUid: Int) =
        bundles.firstOrNull { it.uid == bundleUid }
            ?.patches
            ?.associateBy { it.name }
            .orEmpty()
}
