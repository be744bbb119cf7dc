/*
 * AutoBackup writes the manager settings export, and optionally the signing keystore, into a
 * storage-access-framework folder whose URI is stored in preferences; an empty stored URI means
 * backups are off. enable takes a grant, stores the folder and runs a forced backup, while disable
 * cancels the worker, drops the grant and clears the recorded backup state. backUp resolves the
 * folder, writes the key before the settings and stores the outcome in autoBackupFailed. Settings
 * are rewritten only when their digest changed or the call is forced, and scheduleNext gives
 * AutoBackupWorker a delay counted from the last successful settings write.
 */
package app.landadex.manager.domain.backup

import android.app.Application
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile

import app.landadex.manager.domain.manager.KeystoreManager
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.SettingsSection
import app.landadex.manager.ui.viewmodel.ManagerSettingsExportFile
import app.landadex.manager.util.FilenameUtils
import app.landadex.manager.util.sha256Fingerprint
import app.landadex.manager.util.getOrCreateFile
import app.landadex.manager.util.pickedFolder
import app.landadex.manager.worker.AutoBackupWorker
import app.landadex.manager.worker.ScheduleInterval

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.encodeToStream
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Backs up the manager settings, and optionally the signing key, to a user-picked folder.
 */
@Suppress("MemberVisibilityCanBePrivate")
class AutoBackup(
    private val app: Application,
    private val prefs: PreferencesManager,
    private val exporter: SettingsExporter,
    private val keystoreManager: KeystoreManager,
) {
    /**
     * Backups count as enabled exactly when a folder URI is stored.
     */
    suspend fun isEnabled(): Boolean =
        prefs.autoBackupFolder.get().isNotEmpty()

    /**
     * Start backing up to [folder], taking a persistable grant on it and backing up immediately.
     * Returns whether that first backup worked.
     */
    suspend fun enable(folder: Uri): Boolean {
        // Persistable grants apply only to content URIs, so other schemes are stored without one.
        if (folder.scheme == ContentResolver.SCHEME_CONTENT)
            app.contentResolver.takePersistableUriPermission(folder, PERMISSIONS)
        val previousFolder = prefs.autoBackupFolder.get()
        // Releasing only on a change keeps the grant just taken when the same folder is picked
        // again.
        if (previousFolder != folder.toString()) releaseGrant(previousFolder)
        prefs.edit {
            this[prefs.autoBackupFolder] = folder.toString()
            this[prefs.autoBackupFailed] = false
        }
        // The first backup is forced, so a file is written even if the digest matches the previous
        // folder's last backup.
        return backUpNow()
    }

    /** Back up to the current folder directly and report if it worked. */
    suspend fun backUpNow(): Boolean = withContext(NonCancellable) { backUp(force = true) }

    /** Turn automatic backups off and forget the folder. */
    suspend fun disable() {
        AutoBackupWorker.cancel(app)
        releaseGrant(prefs.autoBackupFolder.get())
        prefs.edit {
            this[prefs.autoBackupFolder] = ""
            // Zeroing the last time makes a later scheduleNext compute a delay of 0 after
            // re-enabling.
            this[prefs.lastAutoBackupAt] = 0L
            this[prefs.lastAutoBackupDigest] = ""
            this[prefs.autoBackupFailed] = false
        }
    }

    suspend fun setInterval(interval: ScheduleInterval) {
        prefs.autoBackupInterval.update(interval)
        // Replacing the queued job makes the new interval take effect at once.
        scheduleNext(replace = true)
    }

    suspend fun setIncludesSigningKey(includes: Boolean) {
        prefs.autoBackupSigningKey.update(includes)
        // A zero-delay job exports a newly included key promptly; turning the key off schedules
        // nothing.
        if (includes && isEnabled()) AutoBackupWorker.schedule(app, 0, replace = true)
    }

    /** Queue the next periodic backup, counted from the last one. */
    suspend fun scheduleNext(replace: Boolean = false) {
        if (!isEnabled()) return
        // With a 60 minute interval, a last backup at T and now at T+20 min, the delay is 40 min
        // (2,400,000 ms); overdue or never-run backups give 0.
        val interval = prefs.autoBackupInterval.get().minutes.toDuration(DurationUnit.MINUTES)
        val nextAt = prefs.lastAutoBackupAt.get() + interval.inWholeMilliseconds
        val delay = (nextAt - System.currentTimeMillis()).coerceAtLeast(0)
        AutoBackupWorker.schedule(app, delay, replace)
    }


    /**
     * Back up the settings (and the signing key, when included) now.
     * Returns false when the backup failed.
     */
    suspend fun backUp(force: Boolean): Boolean = withContext(Dispatchers.IO) {
        val folderUri = prefs.autoBackupFolder.get()
        // With backups disabled this reports success, so autoBackupFailed is not set.
        if (folderUri.isEmpty()) return@withContext true

        val ok = try {
            val folder = pickedFolder(app, folderUri.toUri())
                ?.takeIf { it.canWrite() }
                ?: throw IOException("The backup folder cannot be written to")

            // A failed key export throws before the settings are written, so neither is counted as
            // done.
            if (prefs.autoBackupSigningKey.get()) backUpSigningKey(folder)
            backUpSettings(folder, force)
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(tag, "Automatic backup failed", e)
            false
        }

        prefs.autoBackupFailed.update(!ok)
        ok
    }

    suspend fun backUpSettings(folder: DocumentFile, force: Boolean) {
        val settings = exporter.managerSettings(SettingsSection.entries.toSet())
        val digest = settings.digest()
        // Unchanged settings are skipped on scheduled runs, which also leaves lastAutoBackupAt
        // unchanged.
        if (!force && digest == prefs.lastAutoBackupDigest.get()) return

        val name = FilenameUtils.timestamped("landadex_settings_backup.json")
        val file = folder.getOrCreateFile("application/json", name)
            ?: error("Could not create $name")

        // A failed write deletes the partial file before rethrowing.
        try {
            app.contentResolver.openOutputStream(file.uri, "wt")!!.use {
                SettingsExporter.settingsJson.encodeToStream(settings, it)
            }
        } catch (e: Exception) {
            file.delete()
            throw e
        }

        // Digest and time are saved only after a successful write, so a failed run is retried next
        // time.
        prefs.edit {
            this[prefs.lastAutoBackupDigest] = digest
            this[prefs.lastAutoBackupAt] = System.currentTimeMillis()
        }
        // Pruning runs after the new copy exists, so it is counted among the kept files.
        pruneOldCopies(folder)
    }

    /** Export the signing keystore beside the settings, at most one file per key. */
    suspend fun backUpSigningKey(folder: DocumentFile) {
        // With no signing key there is nothing to export; the name carries the first 8 characters
        // of the key's SHA-256, so an existing file for that key is never rewritten.
        val signingKeyInfo = keystoreManager.signingKeyInfo() ?: return
        val name = "landadex_signing_key-${signingKeyInfo.sha256.take(8)}.p12"
        if (folder.findFile(name) != null) return

        val file = folder.getOrCreateFile("application/x-pkcs12", name)
            ?: error("Could not create $name")
        try {
            app.contentResolver.openOutputStream(file.uri, "wt")!!.use {
                keystoreManager.export(it)
            }
        } catch (e: Exception) {
            file.delete()
            throw e
        }
    }

    fun releaseGrant(folderUri: String) {
        if (folderUri.isEmpty()) return
        val uri = folderUri.toUri()
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return
        // Failures to release, such as a grant no longer held, are ignored.
        runCatching { app.contentResolver.releasePersistableUriPermission(uri, PERMISSIONS) }
    }

    /**
     * Matching settings copies are sorted by name, descending, and all but the first KEPT_COPIES
     * are deleted.
     */
    fun pruneOldCopies(folder: DocumentFile) {
        folder.listFiles()
            .filter { file ->
                val name = file.name ?: return@filter false
                name.startsWith(SETTINGS_NAME_PREFIX) && name.endsWith(".json")
            }
            .sortedByDescending { it.name }
            .drop(KEPT_COPIES)
            .forEach(DocumentFile::delete)
    }

    companion object {
        private const val tag = "Landadex Manager"
        private const val PERMISSIONS = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        private const val KEPT_COPIES = 5
        private const val SETTINGS_NAME_PREFIX = "landadex_settings_backup-"
    }
}

fun ManagerSettingsExportFile.digest(): String {
    // Blanks the date stamps on the selections and on every bundle, so exports differing only
    // in those stamps give the same digest.
    val zeroedExportedAt = copy(
        selections = selections?.copy(
            backupDate = "",
            bundles = selections.bundles.map { bundle ->
                bundle.copy(exportDate = "")
            },
        ),
    )
    // Encoding with the same settingsJson used for the backup files keeps the digest consistent
    // with what gets written.
    val canonicalBytes = SettingsExporter.settingsJson
        .encodeToString(ManagerSettingsExportFile.serializer(), zeroedExportedAt)
        .toByteArray(Charsets.UTF_8)
    return sha256Fingerprint(canonicalBytes)
}
