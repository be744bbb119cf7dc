package app.landadex.manager.domain.repository

import androidx.annotation.StringRes
import androidx.room.withTransaction
import app.landadex.manager.R
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.platform.NetworkInfo
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.bundles.PatchBundleEntity
import app.landadex.manager.domain.bundles.APIPatchBundle
import app.landadex.manager.domain.bundles.GitHubPullRequestBundle
import app.landadex.manager.domain.bundles.JsonPatchBundle
import app.landadex.manager.domain.bundles.LocalPatchBundle
import app.landadex.manager.domain.bundles.PatchBundleDownloadResult
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.PatchSourceHeaders
import app.landadex.manager.domain.bundles.RemoteBundleServices
import app.landadex.manager.domain.bundles.RemotePatchBundle
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.network.dto.ReleaseAsset
import app.landadex.manager.network.service.isTransientNetworkError
import app.landadex.manager.patcher.patch.BundleAppMetadata
import app.landadex.manager.patcher.patch.PatchBundle
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.appColorFor
import app.landadex.manager.util.SourceUrl
import app.landadex.patcher.patch.FormFactor
import app.landadex.patcher.patch.PatchBundleManifest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import java.io.File
import java.io.InputStream
import java.net.URI
import java.nio.ByteBuffer
import java.security.DigestInputStream
import java.security.MessageDigest
import java.time.ZoneOffset
import java.util.concurrent.ConcurrentHashMap
import java.util.jar.JarFile
import java.util.zip.ZipFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * The patch sources: their rows in the database, their bundle files under
 * [Filesystem.patchBundlesDir] (one folder per uid) and the patches loaded from those files.
 * Remote sources are checked for and updated to their newest release; local ones are imported
 * from files the user picks.
 */
class PatchBundleRepository(
    private val db: AppDatabase,
    private val fs: Filesystem,
    private val prefs: PreferencesManager,
    private val services: RemoteBundleServices,
    private val networkInfo: NetworkInfo,
    private val sourceMuteRepository: SourceMuteRepository,
    private val blocklist: BlocklistRepository,
    scope: CoroutineScope,
) {
    private val dao = db.patchBundleDao()

    /** A source together with the patches loaded from it, if they could be. */
    data class LoadedSource(val source: PatchBundleSource, val info: PatchBundleInfo.Global?) {
        /** The apps the source offers patches for; null when its patches could not be loaded. */
        val packageNames: Set<String>? get() = info?.listedApps()
    }

    /** The sources and their loaded patches, together. */
    data class BundleState(
        val sources: List<PatchBundleSource>,
        val info: Map<Int, PatchBundleInfo.Global>,
    )

    private val reload = MutableStateFlow(0)
    private val loadedSources = MutableStateFlow<List<LoadedSource>?>(null)

    private val _sources = MutableStateFlow<List<PatchBundleSource>>(emptyList())

    /** The sources, in the user's order. */
    val sources: StateFlow<List<PatchBundleSource>> = _sources.asStateFlow()

    private val _bundleInfoFlow = MutableStateFlow<Map<Int, PatchBundleInfo.Global>>(emptyMap())

    /** The patches of every source whose bundle could be loaded, by uid. */
    val bundleInfoFlow: StateFlow<Map<Int, PatchBundleInfo.Global>> = _bundleInfoFlow.asStateFlow()

    /** The patches of the enabled sources, by uid. */
    val enabledBundlesInfoFlow: Flow<Map<Int, PatchBundleInfo.Global>> =
        bundleInfoFlow.map { infos -> infos.filterValues { it.enabled } }

    /** Every source, with its patches once it has been loaded (or has failed to load). */
    val allBundlesInfoFlow: Flow<List<LoadedSource>> = loadedSources.filterNotNull()

    val bundleState: Flow<BundleState> = allBundlesInfoFlow.map { loaded ->
        BundleState(loaded.map { it.source }, loaded.mapNotNull { l -> l.info?.let { l.source.uid to it } }.toMap())
    }

    /** What the patches of every source tell about each app they patch, by package name. */
    val allAppMetadata: StateFlow<Map<String, BundleAppMetadata>> =
        bundleInfoFlow.map { infos -> appMetadataOf(infos.values) }.stateIn(scope, SharingStarted.Eagerly, emptyMap())

    /** What the patches of the enabled sources tell about each app they patch, by package name. */
    val appMetadata: StateFlow<Map<String, BundleAppMetadata>> =
        enabledBundlesInfoFlow.map { infos -> appMetadataOf(infos.values) }.stateIn(scope, SharingStarted.Eagerly, emptyMap())

    /** The names the enabled sources give the apps they patch, by package name. */
    val appDisplayNames: StateFlow<Map<String, String>> =
        appMetadata.map { metadata -> metadata.mapNotNull { (pkg, app) -> app.displayName?.let { pkg to it } }.toMap() }
            .stateIn(scope, SharingStarted.Eagerly, emptyMap())

    /** The bundle files of the available sources, by uid. */
    val bundles: Flow<Map<Int, PatchBundle>> =
        sources.map { list -> list.mapNotNull { source -> source.patchBundle?.let { source.uid to it } }.toMap() }

    /** The remote sources the project has blocked, by uid; they are not updated. */
    val blockedSources: Flow<Map<Int, BlocklistRepository.BlockedEntry>> =
        combine(sources, blocklist.entries) { list, _ ->
            list.filterIsInstance<RemotePatchBundle>()
                .mapNotNull { remote -> blocklist.entryFor(remote.endpoint)?.let { remote.uid to it } }
                .toMap()
        }

    private val _pendingUpdates = MutableStateFlow<Map<Int, String>>(emptyMap())

    /** The sources with a newer release than the installed one, not downloaded yet: uid to that release's version. */
    val pendingUpdates: StateFlow<Map<Int, String>> = _pendingUpdates.asStateFlow()

    private val _metadataFetchErrors = MutableStateFlow<Map<Int, Throwable>>(emptyMap())

    /** Why the newest release of a source could not be found, by uid. */
    val metadataFetchErrors: StateFlow<Map<Int, Throwable>> = _metadataFetchErrors.asStateFlow()

    private val _heldBackSources = MutableStateFlow<Set<Int>>(emptySet())

    /** The sources whose newest release is signed with another key than the one trusted so far. */
    val heldBackSources: StateFlow<Set<Int>> = _heldBackSources.asStateFlow()

    private val _outdatedManagerSources = MutableStateFlow<Set<Int>>(emptySet())

    /** The sources whose bundle needs a newer patcher than this manager's. */
    val outdatedManagerSources: StateFlow<Set<Int>> = _outdatedManagerSources.asStateFlow()

    private val _activeUpdateUidsFlow = MutableStateFlow<Set<Int>>(emptySet())

    /** The sources being checked or updated now. */
    val activeUpdateUidsFlow: StateFlow<Set<Int>> = _activeUpdateUidsFlow.asStateFlow()

    private val _bundleUpdateProgress = MutableStateFlow<BundleUpdateProgress?>(null)

    /** The progress of the running (or the last) check or update of the sources. */
    val bundleUpdateProgress: StateFlow<BundleUpdateProgress?> = _bundleUpdateProgress.asStateFlow()

    private val updates = Mutex()

    /** The patches loaded from each bundle file, by uid, with the file's stamp they were loaded at. */
    private val loadedPatches = ConcurrentHashMap<Int, Pair<String, Result<List<PatchInfo>>>>()

    /** The SHA-256 of each bundle file, by path, with the file's stamp. */
    private val digests = ConcurrentHashMap<String, Pair<String, String>>()

    init {
        scope.launch(Dispatchers.IO) {
            if (dao.get(PatchBundleSource.DEFAULT_UID) == null) {
                dao.upsert(
                    PatchBundleEntity(
                        uid = PatchBundleSource.DEFAULT_UID,
                        name = DEFAULT_NAME,
                        source = API_ENDPOINT,
                        createdAt = System.currentTimeMillis(),
                    )
                )
            }
            combine(dao.getAll(), prefs.bundlePrereleasesEnabled.flow, reload) { rows, prerelease, _ -> rows to prerelease }
                .collectLatest { (rows, prerelease) -> load(rows, prerelease) }
        }
    }

    fun getSources(): Flow<List<PatchBundleSource>> = sources

    // region Loading

    private suspend fun load(rows: List<PatchBundleEntity>, prerelease: Set<String>) {
        val loaded = rows.map { row ->
            val source = sourceOf(row, row.uid.toString() in prerelease)
            val patches = source.patchBundle?.let { patchesOf(source, it) }
            val failure = patches?.exceptionOrNull()
            val settled = if (failure != null) source.copy(error = failure) else source
            val info = patches?.getOrNull()?.let {
                PatchBundleInfo.Global(settled.uid, settled.displayTitle, settled.version, settled.enabled, settled.isDefault, it)
            }
            LoadedSource(settled, info)
        }
        _bundleInfoFlow.value = loaded.mapNotNull { l -> l.info?.let { l.source.uid to it } }.toMap()
        _sources.value = loaded.map { it.source }
        _outdatedManagerSources.value = loaded.mapNotNullTo(LinkedHashSet()) { l ->
            l.source.uid.takeIf { l.source.patchBundle?.manifest?.requiresNewerPatcher() == true }
        }
        loadedSources.value = loaded
        for (l in loaded) l.info?.let { sourceMuteRepository.leaveOutNewApps(l.source.uid, it.listedApps()) }
    }

    private fun sourceOf(row: PatchBundleEntity, usePrerelease: Boolean): PatchBundleSource {
        val directory = directoryOf(row.uid)
        return when {
            row.source == LOCAL_SOURCE -> LocalPatchBundle(
                row.name, row.uid, row.displayName, row.createdAt, row.updatedAt, null, directory, row.enabled
            )
            row.source == API_ENDPOINT -> APIPatchBundle(
                row.name, row.uid, row.displayName, row.createdAt, row.updatedAt, row.version, null, directory,
                row.source, row.enabled, services, usePrerelease
            )
            GitHubPullRequestBundle.isPullRequestUrl(row.source) -> GitHubPullRequestBundle(
                row.name, row.uid, row.displayName, row.createdAt, row.updatedAt, row.version, null, directory,
                row.source, row.enabled, services
            )
            else -> JsonPatchBundle(
                name = row.name,
                uid = row.uid,
                displayName = row.displayName,
                createdAt = row.createdAt,
                updatedAt = row.updatedAt,
                installedVersionSignature = row.version,
                error = null,
                directory = directory,
                endpoint = row.source,
                enabled = row.enabled,
                services = services,
                usePrerelease = usePrerelease,
            )
        }
    }

    private fun directoryOf(uid: Int) = fs.patchBundlesDir.resolve(uid.toString())

    /**
     * The patches of [bundle], loaded once per version of its file. A newly loaded list is also
     * written beside the bundle as JSON, for exporting it.
     */
    private fun patchesOf(source: PatchBundleSource, bundle: PatchBundle): Result<List<PatchInfo>> {
        val stamp = stampOf(bundle.file)
        loadedPatches[source.uid]?.takeIf { it.first == stamp }?.let { return it.second }
        val result = runCatching {
            PatchBundle.Loader.patches(bundle).filter { it.name != null }.map(::PatchInfo)
        }
        result.onSuccess { patches ->
            runCatching { source.directory.resolve(PatchBundleSource.PATCH_LIST_FILE).writeText(patchListJson(patches).toString()) }
        }
        loadedPatches[source.uid] = stamp to result
        return result
    }

    private fun patchListJson(patches: List<PatchInfo>): JsonArray = buildJsonArray {
        for (patch in patches) add(buildJsonObject {
            put("name", patch.name)
            put("description", patch.description)
            put("use", patch.include)
            patch.compatiblePackages?.let { packages ->
                putJsonArray("compatiblePackages") {
                    for (pkg in packages) add(buildJsonObject {
                        put("packageName", pkg.packageName)
                        pkg.versions?.let { versions -> putJsonArray("versions") { versions.forEach { add(kotlinx.serialization.json.JsonPrimitive(it)) } } }
                    })
                }
            }
            putJsonArray("options") { patch.options.orEmpty().forEach { add(kotlinx.serialization.json.JsonPrimitive(it.key)) } }
        })
    }

    internal fun appMetadataOf(infos: Collection<PatchBundleInfo.Global>): Map<String, BundleAppMetadata> {
        val patches = infos.flatMap { it.patches }
        return infos.flatMapTo(LinkedHashSet()) { it.listedApps() }.associateWith { packageName ->
            val packages = patches.flatMap { it.compatiblePackages.orEmpty() }.filter { it.packageName == packageName }
            BundleAppMetadata(
                packageName = packageName,
                displayName = packages.firstNotNullOfOrNull { it.appName },
                // The icon colour fills the card's gradient on its own.
                gradientColors = appColorFor(patches.asSequence(), packageName)?.let { listOf(it, it) },
                // Any certificate a patch declares is one the original app may be signed with.
                signatures = packages.mapNotNull { it.signatures }.takeIf { it.isNotEmpty() }?.flatMapTo(LinkedHashSet()) { it },
                formFactors = packages.mapNotNullTo(LinkedHashSet()) { it.formFactor },
                apkFileType = packages.firstNotNullOfOrNull { it.apkFileType },
            )
        }
    }

    private fun stampOf(file: File) = "${file.length()}:${file.lastModified()}"

    // endregion

    // region Updates

    /**
     * Checks the enabled remote sources for newer releases. With [install] the newer releases are
     * downloaded; otherwise they are listed in [pendingUpdates]. Sources with no bundle yet are
     * downloaded either way. Returns when done.
     */
    suspend fun updateCheckAndAwait(install: Boolean, quiet: Boolean = false): BundleUpdateResult =
        runUpdate(remotes().filter { it.enabled }, install = install, force = false, quiet = quiet)

    /** Downloads the newest release of the remote [bundles] again and reloads the local ones. */
    suspend fun updateOrRepair(bundles: List<PatchBundleSource>, showToast: Boolean) {
        val uids = bundles.mapTo(HashSet()) { it.uid }
        bundles.filterIsInstance<LocalPatchBundle>().forEach { loadedPatches.remove(it.uid) }
        reload.update { it + 1 }
        runUpdate(remotes().filter { it.uid in uids }, install = true, force = true, quiet = !showToast)
    }

    /** Downloads the newest release of [bundle] even though it is signed with a new key, and trusts that key. */
    suspend fun trustNewSigningKey(bundle: RemotePatchBundle) {
        runUpdate(remotes().filter { it.uid == bundle.uid }, install = true, force = true, quiet = false, trustNewKey = true)
    }

    private suspend fun remotes(): List<RemotePatchBundle> {
        val prerelease = prefs.bundlePrereleasesEnabled.get()
        return dao.getAll().first().map { sourceOf(it, it.uid.toString() in prerelease) }
            .filterIsInstance<RemotePatchBundle>()
    }

    private suspend fun runUpdate(
        targets: List<RemotePatchBundle>,
        install: Boolean,
        force: Boolean,
        quiet: Boolean,
        trustNewKey: Boolean = false,
    ): BundleUpdateResult = updates.withLock {
        if (targets.isEmpty()) return BundleUpdateResult.NoUpdates
        val uids = targets.mapTo(LinkedHashSet()) { it.uid }
        var progress = BundleUpdateProgress(
            phase = BundleUpdatePhase.Checking,
            quiet = quiet,
            total = targets.size,
            activeUids = targets.map { it.uid },
            activeNames = targets.map { it.displayTitle },
        )
        _bundleUpdateProgress.value = progress
        _activeUpdateUidsFlow.value = uids
        try {
            if (!networkInfo.isConnected()) {
                return finish(progress, BundleUpdateResult.NoInternet)
            }
            blocklist.refresh()
            var failed = false
            var offline = false
            val latest = mutableMapOf<Int, ReleaseAsset>()
            for (target in targets) {
                try {
                    latest[target.uid] = target.getLatestInfo()
                    _metadataFetchErrors.update { it - target.uid }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    failed = true
                    if (e.isTransientNetworkError()) offline = true
                    _metadataFetchErrors.update { it + (target.uid to e) }
                }
            }
            val due = targets.filter { target ->
                val release = latest[target.uid] ?: return@filter false
                if (blocklist.entryFor(target.endpoint) != null) return@filter false
                force || target.patchBundle == null || release.version != target.installedVersionSignature
            }
            // A source without a bundle has nothing to keep using, so it is downloaded even when
            // only checking.
            val downloads = if (install) due else due.filter { it.patchBundle == null }
            val waiting = (due - downloads.toSet()).associate { it.uid to latest.getValue(it.uid).version }
            _pendingUpdates.update { pending -> pending - uids + waiting }

            var installed = 0
            // Releases held back for a new key: their update still waits.
            var heldBack = 0
            progress = progress.copy(phase = BundleUpdatePhase.Downloading, total = downloads.size)
            for ((index, target) in downloads.withIndex()) {
                progress = progress.copy(
                    completed = index,
                    activeUids = listOf(target.uid),
                    activeNames = listOf(target.displayTitle),
                    currentBundleName = target.displayTitle,
                    bytesRead = 0,
                    bytesTotal = null,
                )
                _bundleUpdateProgress.value = progress
                try {
                    if (download(target, latest.getValue(target.uid), trustNewKey) { read, total ->
                            _bundleUpdateProgress.value = progress.copy(bytesRead = read, bytesTotal = total)
                        } != null) installed++ else heldBack++
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    failed = true
                    if (e.isTransientNetworkError()) offline = true
                    _metadataFetchErrors.update { it + (target.uid to e) }
                }
            }
            reload.update { it + 1 }
            progress = progress.copy(completed = downloads.size)
            finish(
                progress,
                when {
                    offline -> BundleUpdateResult.NoInternet
                    failed -> BundleUpdateResult.Error
                    waiting.isNotEmpty() || heldBack > 0 -> BundleUpdateResult.UpdatesAvailable
                    installed > 0 -> BundleUpdateResult.Success
                    else -> BundleUpdateResult.NoUpdates
                }
            )
        } finally {
            _activeUpdateUidsFlow.value = emptySet()
        }
    }

    private fun finish(progress: BundleUpdateProgress, result: BundleUpdateResult): BundleUpdateResult {
        _bundleUpdateProgress.value = progress.copy(result = result)
        return result
    }

    /**
     * Downloads [release] into [target]'s folder and records its version. A release signed with
     * another key than the one trusted for the source is held back (null) unless [trustNewKey].
     */
    private suspend fun download(
        target: RemotePatchBundle,
        release: ReleaseAsset,
        trustNewKey: Boolean,
        onProgress: (Long, Long?) -> Unit,
    ): PatchBundleDownloadResult? = withContext(Dispatchers.IO) {
        val directory = target.directory.apply { mkdirs() }
        val keyFile = directory.resolve(KEY_FILE)
        val trustedKey = keyFile.takeIf { it.isFile }?.readText()
        val key = release.publicKey
        if (trustedKey != null && key != trustedKey && !trustNewKey) {
            _heldBackSources.update { it + target.uid }
            return@withContext null
        }

        val download = File.createTempFile("download", ".tmp", directory)
        try {
            services.http.downloadToFile(download, downloadRequest(release.downloadUrl), onProgress)
            // A pull request's artifact is a zip around the bundle.
            if (target is GitHubPullRequestBundle) unwrapBundle(download)
            JarFile(download).close()
            check(download.renameTo(target.patchesFile)) { "Could not store the bundle of ${target.displayTitle}" }
        } finally {
            download.delete()
        }
        if (key != null) keyFile.writeText(key) else keyFile.delete()
        _heldBackSources.update { it - target.uid }

        val result = PatchBundleDownloadResult(
            release.version,
            release.createdAt.toInstant(ZoneOffset.UTC).toEpochMilli(),
        )
        val manifestName = PatchBundleManifest.of(target.patchesFile)?.name
        dao.get(target.uid)?.let { row ->
            dao.upsert(
                row.copy(
                    name = manifestName ?: row.name,
                    version = result.versionSignature,
                    updatedAt = result.assetCreatedAtMillis ?: System.currentTimeMillis(),
                )
            )
        }
        result
    }

    private suspend fun downloadRequest(url: String): HttpRequestBuilder.() -> Unit {
        val pat = prefs.gitHubPat.get()
        // GitHub's API serves artifacts only to signed-in users; the token goes to no other host.
        val authorize = pat.isNotBlank() && runCatching { URI(url).host }.getOrNull() == "api.github.com"
        return {
            url(url)
            if (authorize) header("Authorization", "Bearer $pat")
        }
    }

    /** Replaces the zip [file] by the `.mpp` file it holds. */
    private fun unwrapBundle(file: File) {
        val inner = file.resolveSibling("${file.name}.mpp")
        ZipFile(file).use { zip ->
            val entry = zip.entries().asSequence().firstOrNull { it.name.endsWith(".mpp", ignoreCase = true) }
                ?: error("The artifact holds no bundle")
            zip.getInputStream(entry).use { input -> inner.outputStream().use { input.copyTo(it) } }
        }
        check(inner.renameTo(file)) { "Could not unpack the artifact" }
    }

    // endregion

    // region Adding and changing sources

    /**
     * Adds the remote source at [url] (normalised, see [SourceUrl.normalizeBundleUrl]) and
     * downloads its bundle. A source already added is not added again; a removed one comes back.
     *
     * @return The uid of the source.
     * @throws IllegalArgumentException If [url] is not a patch bundle URL.
     */
    suspend fun createRemote(url: String, usePrerelease: Boolean = false, enabled: Boolean = true): Int {
        val endpoint = requireNotNull(SourceUrl.normalizeBundleUrl(url))
        val rows = dao.getBySource(endpoint)
        rows.firstOrNull { !it.removed }?.let { return it.uid }
        val row = db.withTransaction {
            val restored = rows.firstOrNull()
            val row = restored?.copy(removed = false, enabled = enabled, sortOrder = nextSortOrder())
                ?: PatchBundleEntity(
                    uid = newUid(),
                    name = SourceUrl.parse(endpoint)?.let { listOfNotNull(it.owner, it.repo).joinToString("/") }
                        ?.ifEmpty { null } ?: endpoint,
                    source = endpoint,
                    enabled = enabled,
                    sortOrder = nextSortOrder(),
                    createdAt = System.currentTimeMillis(),
                )
            dao.upsert(row)
            row
        }
        if (usePrerelease) setPrereleasePreference(setOf(row.uid), true)
        val source = sourceOf(row, usePrerelease) as RemotePatchBundle
        runUpdate(listOf(source), install = true, force = true, quiet = false)
        return row.uid
    }

    /** Imports the bundle file [open] reads as a new local source; null when it is not a bundle or is already added. */
    suspend fun createLocal(fileSize: Long?, open: () -> InputStream): Int? = withContext(Dispatchers.IO) {
        val staged = stage(open) ?: return@withContext null
        try {
            if (sourceWithDigest(staged.second) != null) return@withContext null
            val uid = localUidFor(staged.second)
            val manifest = PatchBundleManifest.of(staged.first)
            store(staged.first, uid)
            val now = System.currentTimeMillis()
            db.withTransaction {
                dao.upsert(
                    PatchBundleEntity(
                        uid = uid,
                        name = manifest?.name ?: LOCAL_NAME,
                        version = manifest?.version,
                        source = LOCAL_SOURCE,
                        sortOrder = nextSortOrder(),
                        createdAt = now,
                        updatedAt = now,
                    )
                )
            }
            uid
        } finally {
            staged.first.delete()
        }
    }

    /** Replaces the bundle of the local source [uid] by the file [open] reads; null when it is not a bundle. */
    suspend fun replaceLocal(uid: Int, fileSize: Long?, open: () -> InputStream): Int? = withContext(Dispatchers.IO) {
        val row = dao.get(uid) ?: return@withContext null
        val staged = stage(open) ?: return@withContext null
        try {
            val manifest = PatchBundleManifest.of(staged.first)
            store(staged.first, uid)
            dao.upsert(
                row.copy(
                    name = manifest?.name ?: row.name,
                    version = manifest?.version,
                    updatedAt = System.currentTimeMillis(),
                    removed = false,
                )
            )
            reload.update { it + 1 }
            uid
        } finally {
            staged.first.delete()
        }
    }

    /**
     * What importing the file [open] reads would do: add a source, update the local source named
     * [name] (the name in the file's manifest), nothing (the same file is a source already), or
     * nothing because it is not a bundle.
     */
    suspend fun checkLocal(name: String?, open: () -> InputStream): LocalFileCheck = withContext(Dispatchers.IO) {
        val staged = stage(open) ?: return@withContext LocalFileCheck.NotBundle
        try {
            if (sourceWithDigest(staged.second) != null) return@withContext LocalFileCheck.Duplicate
            val updated = name?.let { n ->
                _sources.value.filterIsInstance<LocalPatchBundle>().firstOrNull { it.name.equals(n, ignoreCase = true) }
            }
            if (updated != null) LocalFileCheck.Update(updated.uid, updated.displayTitle)
            else LocalFileCheck.New(localUidFor(staged.second))
        } finally {
            staged.first.delete()
        }
    }

    /** Copies what [open] reads to a temporary file; with its SHA-256, or null when it is not a jar. */
    private fun stage(open: () -> InputStream): Pair<File, String>? {
        val file = File.createTempFile("import", ".mpp", fs.patchBundlesDir)
        val digest = MessageDigest.getInstance("SHA-256")
        try {
            DigestInputStream(open(), digest).use { input -> file.outputStream().use { input.copyTo(it) } }
            JarFile(file).close()
        } catch (e: Exception) {
            file.delete()
            if (e is CancellationException) throw e
            return null
        }
        return file to digest.digest().toHex()
    }

    private fun store(staged: File, uid: Int) {
        val target = directoryOf(uid).apply { mkdirs() }.resolve(PatchBundleSource.BUNDLE_FILE)
        staged.copyTo(target, overwrite = true)
        loadedPatches.remove(uid)
    }

    /** The uid of the source whose bundle file has the SHA-256 [digest], if there is one. */
    private fun sourceWithDigest(digest: String): Int? = _sources.value.firstOrNull { source ->
        val file = source.patchesFile.takeIf { it.isFile } ?: return@firstOrNull false
        val stamp = stampOf(file)
        val known = digests[file.path]?.takeIf { it.first == stamp }?.second
            ?: file.inputStream().use { input ->
                val md = MessageDigest.getInstance("SHA-256")
                DigestInputStream(input, md).use { stream ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (stream.read(buffer) >= 0) Unit
                }
                md.digest().toHex()
            }.also { digests[file.path] = stamp to it }
        known == digest
    }?.uid

    /** The uid a local bundle with the SHA-256 [digest] gets: taken from the digest, so the same file gets the same uid. */
    private suspend fun localUidFor(digest: String): Int {
        var uid = ByteBuffer.wrap(digest.chunked(2).take(4).map { it.toInt(16).toByte() }.toByteArray()).int
        while (uid == PatchBundleSource.DEFAULT_UID || dao.get(uid) != null) uid++
        return uid
    }

    private suspend fun newUid(): Int {
        var uid: Int
        do uid = AppDatabase.generateUid() while (uid == PatchBundleSource.DEFAULT_UID || dao.get(uid) != null)
        return uid
    }

    private suspend fun nextSortOrder() = (dao.getAll().first().maxOfOrNull { it.sortOrder } ?: -1) + 1

    /** Removes the sources; their rows stay (flagged), so what is kept for them comes back if they are added again. */
    suspend fun remove(vararg bundles: PatchBundleSource) = withContext(Dispatchers.IO) {
        for (bundle in bundles) {
            dao.setRemoved(bundle.uid, true)
            bundle.directory.deleteRecursively()
            loadedPatches.remove(bundle.uid)
            _pendingUpdates.update { it - bundle.uid }
            _metadataFetchErrors.update { it - bundle.uid }
            _heldBackSources.update { it - bundle.uid }
        }
    }

    /** Switches each of the sources off, or on again when it is off. */
    suspend fun disable(vararg bundles: PatchBundleSource) {
        for (bundle in bundles) dao.setEnabled(bundle.uid, !bundle.enabled)
    }

    /** Puts the sources in the order of [orderedUids]. */
    suspend fun reorderBundles(orderedUids: List<Int>) = db.withTransaction {
        orderedUids.forEachIndexed { index, uid -> dao.setSortOrder(uid, index) }
    }

    /** Makes the sources follow their pre-release channel, or their stable one, and updates them to it. */
    suspend fun setUsePrerelease(uids: Set<Int>, usePrerelease: Boolean) {
        setPrereleasePreference(uids, usePrerelease)
        runUpdate(remotes().filter { it.uid in uids }, install = true, force = false, quiet = false)
    }

    private suspend fun setPrereleasePreference(uids: Set<Int>, usePrerelease: Boolean) {
        val keys = uids.map(Int::toString)
        val current = prefs.bundlePrereleasesEnabled.get()
        prefs.bundlePrereleasesEnabled.update(if (usePrerelease) current + keys else current - keys.toSet())
    }

    /** Makes the sources offer the app versions they only try, or stop offering them. */
    suspend fun setUseExperimentalVersions(uids: Set<Int>, useExperimental: Boolean) {
        val keys = uids.map(Int::toString)
        val current = prefs.bundleExperimentalVersionsEnabled.get()
        prefs.bundleExperimentalVersionsEnabled.update(if (useExperimental) current + keys else current - keys.toSet())
    }

    /**
     * Points the remote source [bundle] at [url] instead, and downloads its bundle from there.
     *
     * @throws IllegalArgumentException If [url] is not a patch bundle URL.
     */
    suspend fun changeRemoteLink(bundle: RemotePatchBundle, url: String) {
        val endpoint = requireNotNull(SourceUrl.normalizeBundleUrl(url))
        val row = dao.get(bundle.uid)?.copy(source = endpoint) ?: return
        dao.upsert(row)
        // A new link starts trusting a new key.
        bundle.directory.resolve(KEY_FILE).delete()
        val prerelease = prefs.bundlePrereleasesEnabled.get()
        val source = sourceOf(row, row.uid.toString() in prerelease) as? RemotePatchBundle ?: return
        runUpdate(listOf(source), install = true, force = true, quiet = false)
    }

    /** Names the source [uid] [name]; null gives it back the bundle's name. */
    suspend fun setDisplayName(uid: Int, name: String?): DisplayNameUpdateResult {
        val row = dao.get(uid)?.takeIf { !it.removed } ?: return DisplayNameUpdateResult.NOT_FOUND
        if (row.displayName == name) return DisplayNameUpdateResult.NO_CHANGE
        if (name != null && dao.getAll().first().any { it.uid != uid && (it.displayName ?: it.name).equals(name, ignoreCase = true) }) {
            return DisplayNameUpdateResult.DUPLICATE
        }
        dao.setDisplayName(uid, name)
        return DisplayNameUpdateResult.SUCCESS
    }

    // endregion

    // region Lookups

    /** The uid of the remote source already added for [url], if there is one. */
    fun existingSourceUid(url: String): Int? {
        val endpoint = runCatching { SourceUrl.normalizeBundleUrl(url) }.getOrNull() ?: url
        return _sources.value.filterIsInstance<RemotePatchBundle>().firstOrNull { it.endpoint == endpoint }?.uid
    }

    /** Whether [url] can be added as a remote source. */
    fun checkRemoteUrl(url: String): RemoteUrlCheck {
        val endpoint = runCatching { SourceUrl.normalizeBundleUrl(url) }.getOrNull()
            ?: return RemoteUrlCheck.Rejected(RemoteSourceRejection.Invalid)
        if (existingSourceUid(endpoint) != null) return RemoteUrlCheck.Rejected(RemoteSourceRejection.AlreadyAdded)
        return RemoteUrlCheck.Accepted(endpoint)
    }

    fun getNameForUid(uid: Int): String? = _sources.value.firstOrNull { it.uid == uid }?.displayTitle

    fun getEndpointForUid(uid: Int): String? =
        (_sources.value.firstOrNull { it.uid == uid } as? RemotePatchBundle)?.endpoint

    /** The remote sources the user added, for a settings export. */
    suspend fun exportCustomBundles(): List<PreferencesManager.SettingsSnapshot.CustomBundle> =
        dao.getAll().first()
            .filter { it.source != LOCAL_SOURCE && it.uid != PatchBundleSource.DEFAULT_UID }
            .map { PreferencesManager.SettingsSnapshot.CustomBundle(it.source, it.name, it.displayName, it.enabled) }

    /**
     * How the sources among [enabledPatchBundles] that offer patches for [packageName] name
     * themselves and their versions to APK download helpers.
     */
    fun patchSourceHeaders(packageName: String, enabledPatchBundles: List<Int>): PatchSourceHeaders {
        val infos = _bundleInfoFlow.value
        val remotes = _sources.value.filterIsInstance<RemotePatchBundle>()
            .filter { it.uid in enabledPatchBundles && infos[it.uid]?.listedApps()?.contains(packageName) == true }
        return PatchSourceHeaders(
            sources = remotes.joinToString(",") { it.patchSourceEntry },
            versions = remotes.joinToString(",") { it.version.orEmpty() },
        )
    }

    /** The enabled sources not muted for [packageName] that have patches for it, to choose from. */
    suspend fun simpleSourceChoices(packageName: String): List<Pair<PatchBundleInfo.Scoped, PatchBundleSource?>> {
        val muted = sourceMuteRepository.getMutedFor(packageName)
        val byUid = _sources.value.associateBy { it.uid }
        return enabledBundlesInfoFlow.first().values
            .filter { it.uid !in muted }
            .map { it.scoped(packageName, null, null, null) }
            .filter { it.compatible.isNotEmpty() }
            .map { it to byUid[it.uid] }
    }

    /** The patches of each enabled source that concern [packageName] at [version], for a build of the form factor [formFactor] tells. */
    fun scopedBundleInfoFlow(
        packageName: String,
        version: String?,
        versionCode: Long?,
        formFactor: suspend () -> FormFactor?,
    ): Flow<List<PatchBundleInfo.Scoped>> = enabledBundlesInfoFlow.map { infos ->
        val built = formFactor()
        infos.values.map { it.scoped(packageName, version, versionCode, built) }.filter { it.patches.isNotEmpty() }
    }

    /** [scopedBundleInfoFlow] now: only [chosenUid] when given, else the sources not among [mutedUids]. */
    suspend fun resolvingBundleInfo(
        packageName: String,
        version: String?,
        versionCode: Long?,
        mutedUids: suspend () -> Set<Int>,
        chosenUid: Int?,
    ): List<PatchBundleInfo.Scoped> {
        val scoped = scopedBundleInfoFlow(packageName, version, versionCode) { null }.first()
        if (chosenUid != null) return scoped.filter { it.uid == chosenUid }
        val muted = mutedUids()
        return scoped.filter { it.uid !in muted }
    }

    // endregion

    enum class BundleUpdatePhase { Checking, Downloading }

    enum class BundleUpdateResult {
        /** Still running. */
        None,
        Success,
        NoUpdates,
        UpdatesAvailable,
        NoInternet,
        Error,
    }

    /**
     * @param quiet Whether the check runs in the background without telling the user.
     * @param total How many sources the phase goes through; [completed] of them are done.
     * @param activeUids The sources being worked on, named [activeNames].
     * @param bytesTotal The size of the file being downloaded, when known.
     */
    data class BundleUpdateProgress(
        val phase: BundleUpdatePhase,
        val result: BundleUpdateResult = BundleUpdateResult.None,
        val quiet: Boolean = false,
        val total: Int = 0,
        val completed: Int = 0,
        val activeUids: List<Int> = emptyList(),
        val activeNames: List<String>? = null,
        val currentBundleName: String? = null,
        val bytesRead: Long = 0,
        val bytesTotal: Long? = null,
    )

    /** What importing a local bundle file would do. */
    sealed interface LocalFileCheck {
        /** Add it as the new source [uid]. */
        data class New(val uid: Int) : LocalFileCheck

        /** Replace the bundle of the local source [uid], named [title]. */
        data class Update(val uid: Int, val title: String) : LocalFileCheck

        /** Nothing: the file is a source already. */
        data object Duplicate : LocalFileCheck

        /** Nothing: the file is not a bundle. */
        data object NotBundle : LocalFileCheck
    }

    sealed interface RemoteUrlCheck : java.io.Serializable {
        /** The link can be added, as [url]. */
        data class Accepted(val url: String) : RemoteUrlCheck

        data class Rejected(val reason: RemoteSourceRejection) : RemoteUrlCheck
    }

    enum class RemoteSourceRejection(@StringRes val messageRes: Int) {
        Invalid(R.string.sources_dialog_url_invalid),
        AlreadyAdded(R.string.sources_management_already_exists),
    }

    enum class DisplayNameUpdateResult { SUCCESS, NO_CHANGE, DUPLICATE, NOT_FOUND }

    /** How imported sources join the present ones: added to them, or in their place. */
    enum class ImportMode { Merge, Replace }

    private companion object {
        /** The source column of local sources. */
        const val LOCAL_SOURCE = "local"

        /** The source column of the project's own source. */
        const val API_ENDPOINT = "${LandadexAPI.API_URL}/v1/patches"

        const val DEFAULT_NAME = "Landadex Patches"
        const val LOCAL_NAME = "Local patches"

        /** The key a source's bundle was last signed with, kept beside it. */
        const val KEY_FILE = "public_key"

        fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }
    }
}
