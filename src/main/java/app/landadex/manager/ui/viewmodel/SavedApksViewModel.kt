package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.ui.screen.settings.system.ApkItemData
import app.landadex.manager.ui.screen.settings.system.selectionKey
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.ZipUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Shared core for saved-APK screens.
 *
 * Holds the behavior that is identical for every saved list:
 *  - keeping install state fresh (mark a package as installed or uninstalled
 *    once the manager installs or uninstalls it);
 *  - building install requests for a selection;
 *  - batch uninstall, ZIP export and delete for a selection, resolving the
 *    selection against the current [rows] at the moment of the action.
 *
 * The concrete VM supplies the type-specific steps (how a row becomes an
 * install/uninstall target, how its install state is applied, how files are
 * deleted, how the list is observed).
 */
abstract class SavedApksViewModel<R : SavedApkRow>(
    protected val app: Application,
    protected val messages: UserMessages,
    protected val batchUninstaller: BatchUninstaller,
) : ViewModel() {
    /**
     * Manager-side override of each package's installed state, keyed by package
     * name. A package absent from the map leaves the loaded row untouched. The
     * map is cleared every time [loadRows] emits a new list.
     */
    private val installedMarks = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    /**
     * The loaded rows with [installedMarks] applied on top; null until the first
     * list is loaded.
     */
    val rows: StateFlow<List<R>?> by lazy {
        // Built lazily so the abstract loadRows() runs on first access, after the subclass has
        // finished initializing, rather than from this base constructor.
        loadRows()
            .onEach { installedMarks.value = emptyMap() }
            .flatMapLatest { loaded ->
                installedMarks.map { marks -> loaded.map { row -> marked(row, marks) } }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    }

    var isExporting by mutableStateOf(false)
        protected set

    /**
     * Install requests for [items]. Rows whose file is missing are skipped.
     */
    fun installRequests(items: List<ApkItemData>): List<InstallQueueRequest> =
        rowsOf(items).mapNotNull { row ->
            row.data.file?.takeIf { it.exists() }?.let { installRequest(row, it) }
        }

    /**
     * Exports [files] (file -> ZIP entry name) into a ZIP at [uri]. Toggles
     * [isExporting] while running, runs the blocking zip on IO and shows the
     * result. [onExported] runs only on success.
     */
    fun exportZip(
        uri: Uri,
        files: Map<File, String>,
        onExported: () -> Unit,
    ) {
        // Set before launching so the UI reflects the export at once. The finally block resets it
        // even if the zip throws or the coroutine is cancelled.
        isExporting = true
        viewModelScope.launch {
            try {
                val exported = withContext(Dispatchers.IO) {
                    // Keys come from the same map, so getValue always finds an entry name.
                    ZipUtils.zip(app, uri, files.keys.toList(), files::getValue)
                }
                messages.show(
                    if (exported) R.string.settings_system_apks_export_zip_success
                    else R.string.settings_system_apks_export_zip_failed
                )
                if (exported) onExported()
            } finally {
                isExporting = false
            }
        }
    }

    /**
     * Batch-uninstalls [items] and marks each uninstalled package as not installed.
     */
    fun uninstall(items: List<ApkItemData>) {
        val rows = rowsOf(items)
        // An empty or unresolved selection starts no coroutine and shows no toast.
        if (rows.isEmpty()) return
        viewModelScope.launch {
            batchUninstaller.uninstall(rows.map { it.uninstallTarget() }) { target ->
                markInstalled(target.packageName, installed = false)
            }
        }
    }

    /** Deletes [items]' files and shows the plural success toast. */
    fun delete(items: List<ApkItemData>) {
        delete(items, R.string.settings_system_apks_deleted_all)
    }

    /** Deletes [data]'s file and shows the single-item success toast. */
    fun deleteOne(data: ApkItemData) {
        delete(listOf(data), deletedOneMessage)
    }

    /**
     * Deletes [items]' files and shows a toast: [deletedMessage] on success, a
     * failure message otherwise.
     */
    private fun delete(items: List<ApkItemData>, deletedMessage: Int) {
        val rows = rowsOf(items)
        // An empty or unresolved selection starts no coroutine and shows no toast.
        if (rows.isEmpty()) return
        viewModelScope.launch {
            val ok = deleteFiles(rows)
            messages.show(if (ok) deletedMessage else R.string.settings_system_apks_delete_failed)
        }
    }

    /** Records [packageName]'s install state; applied to the rows via [withInstalled]. */
    fun markInstalled(packageName: String, installed: Boolean) {
        // Atomic read-modify-write; a later mark for the same package replaces the earlier one.
        installedMarks.update { it + (packageName to installed) }
    }

    /**
     * [row] with its marked install state applied, looked up by package name and
     * then by original package name; [row] itself when neither is marked.
     */
    private fun marked(row: R, marks: Map<String, Boolean>): R {
        // An explicit false mark is non-null, so it still overrides the row; only a missing mark
        // falls through to the next lookup.
        val installed = marks[row.data.packageName]
            ?: marks[row.data.originalPackageName]
            ?: return row
        return row.withInstalled(installed)
    }

    /**
     * The current rows matching [items] by selection key, in list order. A
     * not-yet-loaded list resolves to none.
     */
    private fun rowsOf(items: List<ApkItemData>): List<R> {
        // Duplicate items collapse into one key. The result follows list order, not the order of
        // items.
        val keys = items.mapTo(LinkedHashSet()) { it.selectionKey }
        // Items no longer in the list are dropped.
        return (rows.value ?: emptyList())
            .filter { row -> row.data.selectionKey in keys }
    }

    /**
     * Install callback for [row]: marks both the row's package and the package
     * that was actually installed as installed.
     */
    fun onInstalledRequest(row: R): (String) -> Unit = { packageName ->
        markInstalled(row.data.packageName, installed = true)
        markInstalled(packageName, installed = true)
    }

    /** Deletes [rows]' files; true on success. */
    protected abstract suspend fun deleteFiles(rows: List<R>): Boolean

    /** Success toast shown after deleting a single item. */
    protected abstract val deletedOneMessage: Int

    /** The install request for [row] and its existing [file]. */
    protected abstract fun installRequest(
        row: R,
        file: File,
    ): InstallQueueRequest

    /** The observed saved rows. */
    protected abstract fun loadRows(): Flow<List<R>>

    /** The package-keyed uninstall target for a list row. */
    protected abstract fun R.uninstallTarget(): BatchUninstaller.Target

    /** [this] with its install state set to [installed]. */
    protected abstract fun R.withInstalled(installed: Boolean): R
}
