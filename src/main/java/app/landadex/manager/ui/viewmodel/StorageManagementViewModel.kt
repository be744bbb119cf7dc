/*
 * Backs the storage page. stats starts as Usage.empty and is filled only by refresh, which
 * measures through the injected StorageStats. Each clear method wipes the contents of one or more
 * Filesystem directories on the IO dispatcher, passes the bytes freed to its callback, then
 * measures again so stats stays current. patchInProgress mirrors the worker repository so the UI
 * can check it; the clear methods do not check it themselves.
 */
package app.landadex.manager.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.data.platform.StorageStats
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.util.totalBytes
import app.landadex.manager.util.wipeContents
import app.landadex.manager.worker.WorkerRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.landadex.manager.domain.repository.StorageStats as Usage

/** The storage page: what the app takes, by kind, and clearing its caches. */
class StorageManagementViewModel(
    stats: StorageStats,
    val prefs: PreferencesManager,
    workerRepository: WorkerRepository,
) : ViewModel() {
    /**
     * The constructor's stats under another name, because the public stats property is the state
     * flow.
     */
    private val measurer = stats
    /**
     * A getter, so fs is read from the measurer on each use.
     */
    private val fs get() = measurer.fs

    private val _stats = MutableStateFlow(Usage.empty)
    val stats: StateFlow<Usage> = _stats.asStateFlow()

    /** Whether a patching run is going on, whose workspace a clear would pull away. */
    val patchInProgress: StateFlow<Boolean> =
        workerRepository.patchInProgress.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * Fire and forget. Callers that must wait for fresh numbers call the suspend refresh instead.
     */
    fun refreshStats() = viewModelScope.launch { refresh() }

    suspend fun refresh() {
        // Each measurement replaces the whole Usage value; nothing is merged with the previous
        // one.
        _stats.value = measurer.collect()
    }

    fun clearHttpCache(onCleared: (Long) -> Unit) = clear(onCleared, fs.httpCacheDir)

    fun clearInstallerShareCache(onCleared: (Long) -> Unit) = clear(onCleared, fs.installerShareDir)

    fun clearPatcherWorkspace(onCleared: (Long) -> Unit) = clear(onCleared, fs.tempDir)

    fun clearTemporary(onCleared: (Long) -> Unit) = clear(onCleared, fs.uiTempDir)

    /**
     * All four directories are wiped in one job, and the callback receives their summed total
     * once.
     */
    fun clearAllCaches(onCleared: (Long) -> Unit) =
        clear(onCleared, fs.httpCacheDir, fs.installerShareDir, fs.tempDir, fs.uiTempDir)

    // Reports the bytes freed, then measures again.
    private fun clear(onCleared: (Long) -> Unit, vararg dirs: File) = viewModelScope.launch {
        // Sizing and deleting run on the IO dispatcher. The callback and the re-measure run
        // afterwards on the viewModelScope's own dispatcher.
        val freed = withContext(Dispatchers.IO) {
            dirs.sumOf { dir ->
                val before = dir.totalBytes()
                dir.wipeContents()
                // The bytes freed per directory are its size before minus its size after. For
                // example, 50 MB before with 2 MB left that could not be deleted counts as 48 MB.
                before - dir.totalBytes()
            }
        }
        onCleared(freed)
        // Re-measuring after the callback keeps stats in step with what was just cleared.
        refresh()
    }

    fun setSaveOriginalApks(save: Boolean) = viewModelScope.launch { prefs.saveOriginalApks.update(save) }

    fun setSavePatchedApks(save: Boolean) = viewModelScope.launch { prefs.savePatchedApks.update(save) }
}
