/*
 * Moves the manager's data in and out of files the user picks, reporting each outcome through
 * userMessages. settingsSections is the one switchboard for both directions: an export writes only
 * those sections, and an import applies only those. A settings import first decodes the file on
 * the IO dispatcher, then applies preferences, language and home-button state, creates or drops
 * sources, and only then restores selections, mapping each exported source to a local uid.
 * Keystore import takes two calls: startKeystoreImport keeps the picked file while the credentials
 * dialog is up, and tryKeystoreImport then uses it.
 */
package app.landadex.manager.ui.viewmodel

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.data.room.options.Option
import app.landadex.manager.domain.backup.AutoBackup
import app.landadex.manager.domain.backup.SettingsExporter
import app.landadex.manager.domain.manager.HomeAppButtonPreferences
import app.landadex.manager.domain.manager.HomeAppSortMode
import app.landadex.manager.domain.manager.KeystoreManager
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.SettingsSection
import app.landadex.manager.domain.manager.SigningKeyInfo
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchBundleRepository.ImportMode
import app.landadex.manager.domain.repository.PatchOptionsRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.domain.repository.SelectionSetRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.domain.repository.StoredSelectionSet
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.AppLocale
import app.landadex.manager.util.FilenameUtils
import app.landadex.manager.worker.ScheduleInterval
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream

/**
 * Moving the manager's data in and out: the settings export and import by section, automatic
 * backups, the signing key, and the debug logs.
 */
class ImportExportViewModel(
    private val application: Application,
    private val userMessages: UserMessages,
    private val keystoreManager: KeystoreManager,
    private val prefs: PreferencesManager,
    private val homeAppButtonPreferences: HomeAppButtonPreferences,
    private val selectionRepository: PatchSelectionRepository,
    private val sourceMuteRepository: SourceMuteRepository,
    private val optionsRepository: PatchOptionsRepository,
    private val setRepository: SelectionSetRepository,
    private val bundleRepository: PatchBundleRepository,
    private val settingsExporter: SettingsExporter,
    private val autoBackup: AutoBackup,
) : ViewModel() {
    private val contentResolver get() = application.contentResolver

    /** The sections an export writes and an import reads. */
    var settingsSections by mutableStateOf(SettingsSection.entries.toSet())
        /**
         * Only toggleSettingsSection changes it; it starts with every section chosen.
         */
        private set

    fun toggleSettingsSection(section: SettingsSection) {
        // A new set is assigned rather than changed in place, so the state holder sees the change.
        // For example, {A, B} with B toggled becomes {A}, and toggled again becomes {A, B}.
        settingsSections = if (section in settingsSections) settingsSections - section else settingsSections + section
    }

    // region Signing key

    var signingKey by mutableStateOf<SigningKeyInfo?>(null)
        /**
         * Null until refreshSigningKey or a successful import has read the key info.
         */
        private set

    // The keystore file picked for import while its alias and password are asked.
    private var pendingKeystore: Uri? = null

    /**
     * Shown from startKeystoreImport until it is cancelled or an import succeeds.
     */
    var showCredentialsDialog by mutableStateOf(false)
        private set

    /**
     * Returns the launched Job; the key info is read off the calling thread's frame, inside the
     * view model scope.
     */
    fun refreshSigningKey() = viewModelScope.launch { signingKey = keystoreManager.signingKeyInfo() }

    /**
     * First of two steps: only the file is kept here, and nothing is read until tryKeystoreImport
     * gets an alias and password.
     */
    fun startKeystoreImport(uri: Uri) {
        pendingKeystore = uri
        showCredentialsDialog = true
    }

    /**
     * Also used after a successful import, to clear the kept file and close the dialog.
     */
    fun cancelKeystoreImport() {
        pendingKeystore = null
        showCredentialsDialog = false
    }

    /** Imports the picked keystore's key [alias]; false when the alias or password is wrong. */
    suspend fun tryKeystoreImport(alias: String, pass: String): Boolean {
        // With no kept file (never started, or cancelled), this returns false and never touches
        // the keystore.
        val uri = pendingKeystore ?: return false
        // Any throw counts as false: a null stream from the !!, an I/O error, or an error from
        // keystoreManager. The single typed password is passed for both password parameters of
        // import.
        val imported = runCatching {
            withContext(Dispatchers.IO) {
                contentResolver.openInputStream(uri)!!.use { keystoreManager.import(alias, pass, pass, it) }
            }
        }.getOrDefault(false)
        // On failure the dialog and kept file stay, so the user can try other credentials; no
        // message is shown, and the caller learns the result from the return value.
        if (imported) {
            cancelKeystoreImport()
            signingKey = keystoreManager.signingKeyInfo()
            userMessages.show(R.string.settings_system_import_keystore_success)
        }
        return imported
    }

    fun exportKeystore(uri: Uri?) {
        // A null uri, as when the picker was dismissed, does nothing.
        uri ?: return
        viewModelScope.launch {
            val exported = runCatching {
                withContext(Dispatchers.IO) {
                    // Mode "wt" truncates an existing file, so a shorter keystore leaves no old
                    // bytes behind.
                    contentResolver.openOutputStream(uri, "wt")!!.use { keystoreManager.export(it) }
                }
            }.isSuccess
            userMessages.show(
                if (exported) R.string.settings_system_export_keystore_success
                else R.string.settings_system_export_keystore_failed
            )
        }
    }

    // endregion

    // region Settings

    fun exportManagerSettings(uri: Uri?) {
        uri ?: return
        // The sections are read before launching, so a toggle made while the export runs does not
        // change what is written.
        val sections = settingsSections
        viewModelScope.launch {
            // try/catch is used rather than runCatching so that the CancellationException rethrown
            // below still cancels the coroutine; every other exception reports failure.
            val exported = try {
                val file = settingsExporter.managerSettings(sections)
                withContext(Dispatchers.IO) {
                    contentResolver.openOutputStream(uri, "wt")!!.use {
                        SettingsExporter.settingsJson.encodeToStream(file, it)
                    }
                }
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            userMessages.show(
                if (exported) R.string.settings_system_export_manager_settings_success
                else R.string.settings_system_export_manager_settings_failed
            )
        }
    }

    /**
     * Reads the settings export at [uri] and applies the chosen sections; sources and patch
     * selections join the present ones ([ImportMode.Merge]) or take their place.
     */
    fun importManagerSettings(uri: Uri, importMode: ImportMode = ImportMode.Merge) {
        // The sections are snapshot here for the same reason as in the export.
        val sections = settingsSections
        viewModelScope.launch {
            val imported = try {
                val file = withContext(Dispatchers.IO) {
                    contentResolver.openInputStream(uri)!!.use {
                        SettingsExporter.settingsJson.decodeFromStream<ManagerSettingsExportFile>(it)
                    }
                }
                // The steps run one after another, so a throw part way through leaves the earlier
                // steps applied and still reports failure.
                importSettings(file, sections, importMode)
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            userMessages.show(
                if (imported) R.string.settings_system_import_manager_settings_success
                else R.string.settings_system_import_manager_settings_failed
            )
        }
    }

    private suspend fun importSettings(file: ManagerSettingsExportFile, sections: Set<SettingsSection>, mode: ImportMode) {
        // Every step below acts only on a part that is non-null after restrictedTo, so absent
        // parts leave present data alone.
        val settings = file.settings.restrictedTo(sections)
        prefs.importSettings(settings)
        settings.language?.let { AppLocale.set(application, it) }
        settings.homeAppButton?.let { state ->
            HomeAppSortMode.entries.find { it.name == state.sortMode }?.let(homeAppButtonPreferences::setSortMode)
            homeAppButtonPreferences.setFilterMode(state.filterMode)
        }
        // Sources are created before selections are imported, so localUid can resolve exported
        // links to sources this import just created.
        settings.customBundles?.let { importSources(it, mode) }
        if (SettingsSection.PATCH_SELECTIONS in sections) file.selections?.let { importSelections(it, mode) }
    }

    private suspend fun importSources(bundles: List<PreferencesManager.SettingsSnapshot.CustomBundle>, mode: ImportMode) {
        // The links the export lists; these are what Replace keeps.
        val wanted = bundles.map { it.source }.toSet()
        // Replace removes only sources whose link is among the current custom sources and not
        // wanted. For example, with present A and B and wanted B and C, A is removed, B stays and
        // C is created below.
        if (mode == ImportMode.Replace) {
            val present = bundleRepository.exportCustomBundles().map { it.source }
            val dropped = bundleRepository.sources.value.filter { source ->
                val endpoint = bundleRepository.getEndpointForUid(source.uid)
                endpoint != null && endpoint in present && endpoint !in wanted
            }
            if (dropped.isNotEmpty()) bundleRepository.remove(*dropped.toTypedArray())
        }
        bundles.forEach { bundle ->
            if (bundleRepository.existingSourceUid(bundle.source) != null) return@forEach
            val uid = bundleRepository.createRemote(bundle.source, enabled = bundle.enabled)
            bundle.displayName?.let { bundleRepository.setDisplayName(uid, it) }
        }
    }

    // A source of the export as it is known here: by its link, else by its uid.
    private fun localUid(uid: Int, source: String?): Int? =
        if (source != null) bundleRepository.existingSourceUid(source)
        else uid.takeIf { bundleRepository.sources.value.any { it.uid == uid } }

    private suspend fun importSelections(all: AllSelectionsExportFile, mode: ImportMode) {
        // Replace clears all selections and sets first, including those of sources the file does
        // not mention.
        if (mode == ImportMode.Replace) {
            selectionRepository.reset()
            setRepository.reset()
        }
        all.bundles.forEach { bundle ->
            val uid = localUid(bundle.bundleUid, bundle.bundleSource) ?: return@forEach
            // Replace hands over the source's whole selection at once, while Merge imports each
            // package's patches separately.
            if (mode == ImportMode.Replace) {
                selectionRepository.importForBundle(uid, bundle.selections)
            } else {
                bundle.selections.forEach { (packageName, patches) ->
                    selectionRepository.importForPackageAndBundle(packageName, uid, patches)
                }
            }
            // Options are saved per package as a one-entry map from the local uid to the decoded
            // values.
            bundle.options?.forEach { (packageName, patches) ->
                optionsRepository.saveOptions(packageName, mapOf(uid to patches.decodedOptions()))
            }
            bundle.mutedPackages?.let { sourceMuteRepository.muteApps(uid, it) }
        }
        // Within each set, sources without a local match are dropped while the set itself is still
        // imported. For example, a set naming X (uid 4 here) and unknown Y keeps only {4:
        // patches}.
        all.selectionSets.forEach { set ->
            val sources = set.sources.mapNotNull { source ->
                localUid(source.bundleUid, source.bundleSource)?.let { it to source }
            }
            setRepository.import(
                StoredSelectionSet(
                    packageName = set.packageName,
                    name = set.name,
                    patches = sources.associate { (uid, source) -> uid to source.patches },
                    options = sources.mapNotNull { (uid, source) -> source.options?.let { uid to it } }.toMap(),
                )
            )
        }
    }

    // Option values are kept as JSON text in exports.
    private fun Map<String, Map<String, String>>.decodedOptions(): Map<String, Any?> =
        mapValues { (_, values) -> values.mapValues { (_, json) -> Option.SerializedValue.fromJsonString(json).deserialize() } }

    // endregion

    // region Automatic backups

    fun enableAutoBackup(folder: Uri?) {
        // A null folder, as when the picker was dismissed, does nothing.
        folder ?: return
        viewModelScope.launch {
            // enable returns whether its backup worked; that result decides the message.
            reportBackup(autoBackup.enable(folder))
            // The first backup ran now; the periodic ones follow from it.
            autoBackup.scheduleNext(replace = true)
        }
    }

    /**
     * Each of these setters only launches the call and returns its Job.
     */
    fun disableAutoBackup() = viewModelScope.launch { autoBackup.disable() }

    fun setAutoBackupInterval(interval: ScheduleInterval) = viewModelScope.launch { autoBackup.setInterval(interval) }

    fun setAutoBackupSigningKey(includes: Boolean) = viewModelScope.launch { autoBackup.setIncludesSigningKey(includes) }

    fun autoBackupNow() = viewModelScope.launch { reportBackup(autoBackup.backUpNow()) }

    /**
     * Shared by the first backup on enabling and by manual backups.
     */
    private fun reportBackup(ok: Boolean) = userMessages.show(
        if (ok) R.string.settings_system_auto_backup_done else R.string.settings_system_auto_backup_failed
    )

    // endregion

    // region Debug logs

    fun getDebugLogFileName(): String = FilenameUtils.timestamped("landadex_manager_logs.txt")

    /** Writes the app's log (logcat) to [uri]. */
    fun exportDebugLogs(uri: Uri?) {
        // A null uri does nothing.
        uri ?: return
        viewModelScope.launch {
            val exported = runCatching {
                withContext(Dispatchers.IO) {
                    // "-d" dumps the current log buffer and exits, and "--pid" keeps only this
                    // process's lines. Merging stderr means logcat's own errors end up in the file
                    // too.
                    val process = ProcessBuilder("logcat", "-d", "--pid=${android.os.Process.myPid()}")
                        .redirectErrorStream(true)
                        .start()
                    // The copy runs until logcat closes its output, which "-d" makes it do.
                    contentResolver.openOutputStream(uri, "wt")!!.use { out ->
                        process.inputStream.use { it.copyTo(out) }
                    }
                    // Waiting here lets the process end before success is reported; success means
                    // only that nothing threw, and the exit code is not read.
                    process.waitFor()
                }
            }.isSuccess
            userMessages.show(
                if (exported) R.string.settings_system_export_debug_logs_success
                else R.string.settings_system_export_debug_logs_failed
            )
        }
    }

    // endregion
}
