package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.RemotePatchBundle
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.ui.model.NewSourceOptions
import app.landadex.manager.ui.model.SourceScope
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.MppManifest
import app.landadex.manager.util.displayName
import app.landadex.manager.util.readMppManifest
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** A file resolved to the source it would add; `null` uid means it adds a new source (vs update). */
typealias ImportTarget = Pair<Uri, Int?>

/**
 * State holder for the patch sources: adding, removing, toggling, updating, reordering and
 * renaming bundles, plus the local `.mpp` inspection/import and picked-bundle import staging.
 */
class HomeSources(
    private val coroutineScope: CoroutineScope,
    private val apps: HomeApps,
    application: Application,
    private val messages: UserMessages,
    private val patchBundleRepository: PatchBundleRepository,
    private val sourceMuteRepository: SourceMuteRepository,
) {
    private val contentResolver: ContentResolver = application.contentResolver

    var sourceAppsQueue by mutableStateOf<List<Int>>(emptyList())

    /** The bundle currently shown in the source-apps dialog (head of the queue). */
    val sourceAppsDialogUid: Int? get() = sourceAppsQueue.firstOrNull()

    // Drops the head, so the next queued bundle's dialog shows. An empty queue stays empty.
    fun dismissSourceApps() { sourceAppsQueue = sourceAppsQueue.drop(1) }

    // region Add / update / import patches

    var pendingMpp by mutableStateOf<PendingMpp?>(null)

    var localBundleUpdateUid by mutableStateOf<Int?>(null)

    /**
     * Bundles picked in the add-source dialog, imported together with the URLs on submit.
     * Each entry carries its inspection result, so conversion to imports never needs another read.
     */
    var pickedBundles by mutableStateOf<List<PickedBundle>>(emptyList())
        private set

    /** A picked local bundle and what adding it would do (`null` while the file is inspected). */
    data class PickedBundle(
        val uri: Uri,
        val name: String,
        val bundleName: String?,
        val check: PatchBundleRepository.LocalFileCheck?,
    ) {
        /** Whether adding this bundle creates a new source or replaces an existing one. */
        val adds get() = check is PatchBundleRepository.LocalFileCheck.New ||
            check is PatchBundleRepository.LocalFileCheck.Update
    }

    /** A local `.mpp`/bundle file awaiting the scope prompt, with what adding it would do. */
    data class PendingMpp(
        val uri: Uri,
        val fileName: String?,
        val manifest: MppManifest?,
        val check: PatchBundleRepository.LocalFileCheck?,
    )

    /**
     * Adds the picked files to the list right away and inspects them off the main thread.
     * A failed inspection marks the file as not a bundle; the result is stamped onto the row.
     */
    fun pickBundles(uris: List<Uri>) {
        /**
         * Repeated uris in one call, or uris already picked, add no second row.
         */
        val fresh = uris.distinct()
            .filterNot { uri -> pickedBundles.any { it.uri == uri } }
            .map { uri ->
                val name = displayName(uri, contentResolver) ?: uri.toString()
                // Only `.mpp` files are inspected; anything else is marked as not a bundle.
                val check = if (name.endsWith(".mpp", ignoreCase = true)) {
                    // A null check means the row is still being inspected.
                    null
                } else {
                    PatchBundleRepository.LocalFileCheck.NotBundle
                }
                PickedBundle(uri = uri, name = name, bundleName = null, check = check)
            }
        pickedBundles += fresh
        /**
         * Only rows still awaiting inspection (check == null) are launched, one coroutine each.
         */
        for (picked in fresh.filter { it.check == null }) {
            coroutineScope.launch {
                val (manifest, check) = inspectLocalFile(picked.uri)
                // Results are matched by uri. If the row was unpicked meanwhile, nothing matches
                // and the result is dropped.
                pickedBundles = pickedBundles.map {
                    if (it.uri == picked.uri) it.copy(bundleName = manifest?.name, check = check) else it
                }
            }
        }
    }

    /** The picked bundles with any repeat of an earlier bundle in the same pick marked as a duplicate. */
    fun getPickedBundleImports(): List<PickedBundle> = with(LinkedHashSet<String>()) {
        // The first pick of a source wins and later repeats become Duplicate. New bundles are
        // keyed by lowercased manifest name, so "Foo" and "foo" collide. Updates are keyed by
        // target uid. Rows that are not New or Update are never marked.
        pickedBundles.map { picked ->
            val source = when (val check = picked.check) {
                is PatchBundleRepository.LocalFileCheck.New ->
                    picked.bundleName?.lowercase(Locale.US) ?: "uid:${check.uid}"
                is PatchBundleRepository.LocalFileCheck.Update -> "uid:${check.uid}"
                else -> null
            }
            // `add` returns false when the key is already present in the set.
            if (source != null && !add(source)) {
                picked.copy(check = PatchBundleRepository.LocalFileCheck.Duplicate)
            } else {
                picked
            }
        }
    }

    fun unpickBundle(uri: Uri) {
        pickedBundles = pickedBundles.filterNot { it.uri == uri }
    }

    fun clearPickedBundles() {
        pickedBundles = emptyList()
    }

    /** Opens a local `.mpp`/bundle handed over via an import intent; the prompt stages it. */
    fun openMpp(uri: Uri) {
        val staged = PendingMpp(
            uri = uri,
            fileName = displayName(uri, contentResolver),
            manifest = null,
            check = null
        )
        pendingMpp = staged
        coroutineScope.launch {
            val (manifest, check) = inspectLocalFile(uri)
            // Stamp the result on only if the prompt hasn't moved on to another pick meanwhile;
            // `copy` keeps the name already shown from the display-name query.
            if (pendingMpp == staged) {
                pendingMpp = staged.copy(manifest = manifest, check = check)
            }
        }
    }

    fun confirmMppImport(options: NewSourceOptions) {
        // Cleared before importing, so a repeated confirm does nothing. A null, NotBundle or
        // Duplicate check imports nothing.
        val target = pendingMpp ?: return
        pendingMpp = null
        importOf(target.uri, target.check)?.let { importLocalSources(listOf(it), options) }
    }

    fun dismissMppImport() {
        pendingMpp = null
    }

    /**
     * Adds remote [urls] together with the importable picked bundles as one submission,
     * then hands the added sources to [onSourcesAdded].
     */
    fun addSources(urls: List<String>, options: NewSourceOptions): Job = coroutineScope.launch {
        // Rows still being inspected have a null check and yield no import, so they are dropped
        // when the list is cleared.
        val imports = getPickedBundleImports().mapNotNull { importOf(it.uri, it.check) }
        pickedBundles = emptyList()
        // NonCancellable lets the sources finish adding even if the scope is cancelled. The
        // follow-up in `onSourcesAdded` stays cancellable.
        val uids = withContext(NonCancellable) { addSourcesNow(urls, options, imports) }
        onSourcesAdded(uids, options)
    }

    fun downloadPendingUpdates() {
        coroutineScope.launch {
            patchBundleRepository.updateCheckAndAwait(true)
        }
    }

    /**
     * Imports the given local-file targets (uri, replace-uid-or-null) as one operation and hands
     * the added sources to [onSourcesAdded]. An empty [imports] adds nothing.
     */
    fun importLocalSources(imports: List<ImportTarget>, options: NewSourceOptions): Job =
        coroutineScope.launch {
            val uids = withContext(NonCancellable) { importLocalFiles(imports) }
            onSourcesAdded(uids, options)
        }

    /** Replaces [uid]'s bundle with the file at [uri]. */
    fun updateLocalSource(uid: Int, uri: Uri): Job =
        importLocalSources(listOf(uri to uid), NewSourceOptions())

    /** Imports the given local-file targets under one progress overlay. Returns the uids of newly added sources.
     *
     * Runs inside a NonCancellable caller (see [importLocalSources]/[addSources]) so the overlay is always
     * dismissed. */
    private suspend fun importLocalFiles(imports: List<ImportTarget>): List<Int> {
        // With no imports, neither the overlay nor the success message is shown.
        if (imports.isEmpty()) return emptyList()
        val handle = messages.showUntilDismissed(R.string.importing_ellipsis)
        // The overlay is dismissed even if an import throws; the exception still propagates after
        // the dismissal.
        val imported = try {
            imports.map { (uri, replace) -> replace to importLocalFile(uri, replace) }
        } finally {
            handle.dismiss()
        }
        // Shown if any file imported, including replacements, even though replacements are not
        // returned.
        if (imported.any { (_, added) -> added != null }) messages.show(R.string.imported_successfully)
        // Only imports that added a new source (no replace uid) count, and a uid is listed once.
        // For example, [(a, null) → 5, (b, 3) → 3, (c, null) → 5] returns [5]; the replaced source
        // 3 is left out.
        return imported.filter { it.first == null }.mapNotNull { it.second }.distinct()
    }

    fun createRemoteSources(urls: List<String>, options: NewSourceOptions, scope: SourceScope): Job =
        coroutineScope.launch {
            val uids = withContext(NonCancellable) { addRemoteSourcesNow(urls, scope, options) }
            onSourcesAdded(uids, options, scope)
        }

    /**
     * Waits (up to [NEW_SOURCE_LOAD_TIMEOUT]) for the added sources to load, applies a
     * non-whole [scope] to them, then shows the swipe gesture hint.
     */
    suspend fun onSourcesAdded(
        uids: List<Int>,
        options: NewSourceOptions,
        scope: SourceScope = SourceScope.Whole,
    ) {
        // With nothing added, there is no wait, scope change or gesture hint.
        if (uids.isEmpty()) return
        // Packages of each source as it loads, keyed by uid.
        val pendingUids = uids.toMutableList()
        // Uids that never arrive before the timeout have no entry. Those that do arrive may map to
        // null, since `packageNames` is nullable.
        val packagesByUid = mutableMapOf<Int, Set<String>?>()
        withTimeoutOrNull(NEW_SOURCE_LOAD_TIMEOUT) {
            patchBundleRepository.allBundlesInfoFlow.first { bundles ->
                val arrived = bundles.filter { it.source.uid in pendingUids }
                for (bundle in arrived) {
                    packagesByUid[bundle.source.uid] = bundle.packageNames
                    pendingUids -= bundle.source.uid
                }
                // The first emission matching this ends the wait. When `options.enabled` is false
                // this is never true, so the wait always runs to the timeout, recording whatever
                // arrives.
                options.enabled && pendingUids.isEmpty()
            }
        }
        // A Whole scope needs no per-app adjustment.
        if (scope != SourceScope.Whole) {
            // NonCancellable so applying the scope isn't interrupted.
            withContext(NonCancellable) { applyLoadedToScope(packagesByUid, scope) }
        }
        // The apps of the loaded sources are offered for choosing when asked for.
        if (options.chooseApps) sourceAppsQueue = sourceAppsQueue + packagesByUid.keys
        // The hint is delayed by 1.5 s after loading or the timeout.
        delay(1.5.seconds)
        apps.triggerSwipeGestureHint()
    }

    /** Adds the remote [urls] and the local [imports] as one submission; returns the uids of the new sources. */
    private suspend fun addSourcesNow(
        urls: List<String>,
        options: NewSourceOptions,
        imports: List<ImportTarget>,
    ): List<Int> = addRemoteSourcesNow(urls, SourceScope.Whole, options) + importLocalFiles(imports)

    /**
     * Adds each of [urls] as a remote source and returns their uids; the [scope] is applied once
     * they have loaded (see [onSourcesAdded]). A link that is not a patch source shows why.
     */
    private suspend fun addRemoteSourcesNow(
        urls: List<String>,
        scope: SourceScope,
        options: NewSourceOptions,
    ): List<Int> = urls.mapNotNull { url ->
        try {
            patchBundleRepository.createRemote(url, options.usePrerelease, options.enabled)
        } catch (e: IllegalArgumentException) {
            messages.show(e.message ?: url)
            null
        }
    }

    /**
     * Mutes, for each loaded source, the apps [scope] leaves out: all but its app, or all of them
     * for its universal patches only. The apps such a source adds later are left out too.
     */
    private suspend fun applyLoadedToScope(packagesByUid: Map<Int, Set<String>?>, scope: SourceScope) {
        for ((uid, packages) in packagesByUid) {
            val listed = packages ?: continue
            val leftOut = when (scope) {
                SourceScope.Whole -> continue
                is SourceScope.App -> listed - scope.packageName
                SourceScope.Universal -> listed
            }
            sourceMuteRepository.muteApps(uid, leftOut)
            sourceMuteRepository.setBringsNewApps(uid, false, listed)
        }
    }

    /** Import a local patch bundle as a new source or replace an existing one. */
    private suspend fun importLocalFile(uri: Uri, replaceUid: Int?): Int? {
        val fileSize = withContext(Dispatchers.IO) {
            runCatching {
                // A stat size of 0 or less is treated as unknown and falls through to the
                // provider's SIZE column. Any exception, or a non-positive result, leaves
                // `fileSize` null.
                val descriptorSize = contentResolver.openFileDescriptor(uri, "r")
                    ?.use { it.statSize }
                    ?.takeIf { size -> size > 0L }
                if (descriptorSize != null) return@runCatching descriptorSize

                contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
                    ?.use { cursor ->
                        val index = cursor.getColumnIndex(OpenableColumns.SIZE)
                        if (index != -1 && cursor.moveToFirst()) cursor.getLong(index) else null
                    }
            }.getOrNull()
        }?.takeIf { it > 0L }

        // Providers that don't offer persistable grants throw SecurityException; the import then
        // proceeds on the current grant.
        val permissionGranted = try {
            contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            true
        } catch (_: SecurityException) {
            false
        }

        try {
            return if (replaceUid != null) {
                // The repository receives an opener rather than a stream, so it opens the file
                // itself.
                patchBundleRepository.replaceLocal(replaceUid, fileSize) { openLocalFile(uri) }
            } else {
                patchBundleRepository.createLocal(fileSize) { openLocalFile(uri) }
            }
        } finally {
            // Only a grant taken here is released, so one never held isn't touched.
            if (permissionGranted) {
                try {
                    contentResolver.releasePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } catch (_: SecurityException) {
                }
            }
        }
    }

    fun removeSources(bundles: List<PatchBundleSource>): Job = coroutineScope.launch {
        patchBundleRepository.remove(*bundles.toTypedArray())
    }

    fun toggleSources(bundles: List<PatchBundleSource>): Job = coroutineScope.launch {
        patchBundleRepository.disable(*bundles.toTypedArray())
    }

    /** Update (re-check) the given bundles — the hard repair path when a source is stuck. */
    fun updateSources(bundles: List<PatchBundleSource>): Job = coroutineScope.launch {
        patchBundleRepository.updateOrRepair(bundles, showToast = true)
    }

    /**
     * Retry the enabled remote sources whose endpoint is one of [endpoints] and that aren't
     * already being updated.
     */
    fun retryLocalNetworkSources(endpoints: Collection<String>): Job = coroutineScope.launch {
        // Active updates are read once, when the job starts.
        val active = patchBundleRepository.activeUpdateUidsFlow.value
        val toRetry = patchBundleRepository.sources.value
            .filterIsInstance<RemotePatchBundle>()
            .filter { it.enabled && it.endpoint in endpoints && it.uid !in active }
        patchBundleRepository.updateOrRepair(toRetry, showToast = true)
    }

    fun reorderSources(orderedUids: List<Int>): Job = coroutineScope.launch {
        patchBundleRepository.reorderBundles(orderedUids)
    }

    fun setUsePrerelease(bundles: List<PatchBundleSource>, usePrerelease: Boolean): Job = coroutineScope.launch {
        // Collecting into a set passes each uid once.
        patchBundleRepository.setUsePrerelease(bundles.mapTo(mutableSetOf()) { it.uid }, usePrerelease)
    }

    fun setUseExperimentalVersions(bundles: List<PatchBundleSource>, useExperimental: Boolean): Job =
        coroutineScope.launch {
            patchBundleRepository.setUseExperimentalVersions(
                bundles.mapTo(mutableSetOf()) { it.uid },
                useExperimental,
            )
        }

    fun trustNewSigningKey(bundle: RemotePatchBundle): Job = coroutineScope.launch {
        patchBundleRepository.trustNewSigningKey(bundle)
    }

    fun changeSourceLink(bundle: RemotePatchBundle, url: String): Job = coroutineScope.launch {
        patchBundleRepository.changeRemoteLink(bundle, url)
    }

    // endregion

    // region Source-apps dialog & rename

    var bundleToRename by mutableStateOf<PatchBundleSource?>(null)
    var showRenameBundleDialog by mutableStateOf(false)

    fun renameBundle(name: String) {
        val target = bundleToRename ?: return
        // Blank or whitespace-only input is sent as null. The success message then falls back to
        // `target.name`.
        val newName = name.trim().ifEmpty { null }
        coroutineScope.launch {
            when (patchBundleRepository.setDisplayName(target.uid, newName)) {
                PatchBundleRepository.DisplayNameUpdateResult.SUCCESS -> {
                    dismissRenameBundle()
                    messages.show(R.string.sources_dialog_renamed, newName ?: target.name)
                }
                PatchBundleRepository.DisplayNameUpdateResult.NO_CHANGE -> dismissRenameBundle()
                // DUPLICATE and NOT_FOUND leave the dialog open so the name can be changed.
                PatchBundleRepository.DisplayNameUpdateResult.DUPLICATE ->
                    messages.show(R.string.sources_dialog_duplicate_name_error)
                PatchBundleRepository.DisplayNameUpdateResult.NOT_FOUND ->
                    messages.show(R.string.sources_dialog_missing_error)
            }
        }
    }

    fun dismissRenameBundle() {
        showRenameBundleDialog = false; bundleToRename = null
    }

    // endregion

    /** Builds the [ImportTarget] for a resolved local file — only importable kinds yield one. */
    private fun importOf(uri: Uri, check: PatchBundleRepository.LocalFileCheck?): ImportTarget? = when (check) {
        is PatchBundleRepository.LocalFileCheck.New -> uri to null
        is PatchBundleRepository.LocalFileCheck.Update -> uri to check.uid
        else -> null
    }

    /** Reads [uri]'s embedded manifest (if any) and what importing the file would do. */
    private suspend fun inspectLocalFile(uri: Uri):
            Pair<MppManifest?, PatchBundleRepository.LocalFileCheck> {
        val manifest = withContext(Dispatchers.IO) { contentResolver.readMppManifest(uri) }
        // Any failure while checking marks the file as not a bundle.
        val check = runCatching {
            // Any failure, including the stream failing to open, is reported as NotBundle.
            patchBundleRepository.checkLocal(manifest?.name) { openLocalFile(uri) }
        }.getOrDefault(PatchBundleRepository.LocalFileCheck.NotBundle)
        return manifest to check
    }

    /** Opens [uri] for reading; throws if the provider returns no stream. */
    private fun openLocalFile(uri: Uri): InputStream = contentResolver.openInputStream(uri)
        ?: throw IOException("Unable to open $uri")

    // region Scoped sources from intents / deep links

    var deepLinkPendingSource by mutableStateOf<MainViewModel.DeepLinkSource?>(null)

    /** A deep link carrying a [SourceScope] either adds a new source here or unmutes an existing one. */
    fun offerDeepLinkSource(source: MainViewModel.DeepLinkSource) {
        deepLinkPendingSource = source
    }

    fun confirmDeepLinkSource(options: NewSourceOptions) {
        val pending = deepLinkPendingSource ?: return
        // Cleared first, so a second confirm does nothing.
        deepLinkPendingSource = null
        val scope = pending.scope
        val existing = patchBundleRepository.existingSourceUid(pending.url)
        // An App-scoped link to a source that already exists only unmutes that package. Any other
        // case adds the URL as a new source with the link's scope.
        if (scope is SourceScope.App && existing != null) {
            coroutineScope.launch { sourceMuteRepository.unmuteApps(existing, listOf(scope.packageName)) }
        } else {
            createRemoteSources(listOf(pending.url), options, scope)
        }
    }

    fun dismissDeepLinkSource() {
        deepLinkPendingSource = null
    }

    // endregion

    fun dismissDialogs() {
        dismissRenameBundle()
        // Clears the whole queue, unlike `dismissSourceApps`, which removes one entry.
        sourceAppsQueue = emptyList()
    }

}
