package app.landadex.manager.domain.manager

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.landadex.manager.BuildConfig
import app.landadex.manager.domain.batch.BatchInstallPolicy
import app.landadex.manager.domain.manager.base.BasePreferencesManager
import app.landadex.manager.domain.manager.base.Preference
import app.landadex.manager.ui.screen.settings.system.ApkSortMode
import app.landadex.manager.ui.screen.shared.BackgroundType
import app.landadex.manager.ui.theme.Theme
import app.landadex.manager.ui.theme.ThemeStyle
import app.landadex.manager.ui.viewmodel.RandomInterval
import app.landadex.manager.util.AppCardColorMode
import app.landadex.manager.util.AppCardColorStop
import app.landadex.manager.worker.ScheduleInterval
import app.landadex.patcher.dex.BytecodeMode
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The manager's settings, kept in the DataStore preferences file `settings`.
 */
class PreferencesManager : BasePreferencesManager {
    constructor(context: Context) : super(context, "settings")
    constructor(dataStore: DataStore<Preferences>) : super(dataStore)

    // The preferences a settings export carries, by section.
    private val exported = mutableMapOf<Preference<*>, SettingsSection>()

    private fun <P : Preference<*>> P.exportedIn(section: SettingsSection): P =
        also { exported[it] = section }

    // Appearance
    val showGreetingPhrases = booleanPreference("show_greeting_phrases", true)
        .exportedIn(SettingsSection.APPEARANCE)
    val seasonalThemes = booleanPreference("seasonal_themes", true)
        .exportedIn(SettingsSection.APPEARANCE)
    val matrixBackgroundUnlocked = booleanPreference("matrix_background_unlocked", false)
        .exportedIn(SettingsSection.APPEARANCE)
    val lastRandomBackground = stringPreference("last_random_background", "")
    val theme = enumPreference("theme", Theme.SYSTEM)
        .exportedIn(SettingsSection.APPEARANCE)
    val themeStyle = enumPreference("theme_style", ThemeStyle.LANDADEX)
        .exportedIn(SettingsSection.APPEARANCE)
    val pureBlackTheme = booleanPreference("pure_black_theme", false)
        .exportedIn(SettingsSection.APPEARANCE)
    /** A hex colour, or empty for the theme's own accent. */
    val customAccentColor = stringPreference("custom_accent_color", "")
        .exportedIn(SettingsSection.APPEARANCE)
    /** The UI scale in percent. */
    val uiScale = intPreference("ui_scale", 100)
        .exportedIn(SettingsSection.APPEARANCE)
    val appCardColorMode = enumPreference("app_card_color_mode", AppCardColorMode.DEFAULT)
        .exportedIn(SettingsSection.APPEARANCE)
    private val appCardColorStops = AppCardColorStop.entries.associateWith { stop ->
        stringPreference("app_card_color_${stop.name.lowercase()}", "").exportedIn(SettingsSection.APPEARANCE)
    }

    /** The hex colour of [stop] of the app cards, empty while unset. */
    fun appCardColorStop(stop: AppCardColorStop) = appCardColorStops.getValue(stop)
    val backgroundType = enumPreference("background_type", BackgroundType.CIRCLES)
        .exportedIn(SettingsSection.APPEARANCE)
    val randomBackgroundInterval = enumPreference("random_background_interval", RandomInterval.ON_LAUNCH)
        .exportedIn(SettingsSection.APPEARANCE)
    /** Whether the onboarding tour has run to its end or was skipped; it is then not offered again. */
    val onboardingTourShown = booleanPreference("onboarding_tour_shown", false)

    // Home
    val showMoreAppsCard = booleanPreference("show_more_apps_card", true)
        .exportedIn(SettingsSection.HOME)
    val showRepatchNotice = booleanPreference("show_repatch_notice", true)
        .exportedIn(SettingsSection.HOME)
    val snoozedAlerts = stringSetPreference("snoozed_alerts")
    val sourceBundleSortMode = stringPreference("source_bundle_sort_mode", SourceBundleSortMode.MANUAL.name)
        .exportedIn(SettingsSection.HOME)
    val apkManagementSortMode = enumPreference("apk_management_sort_mode", ApkSortMode.NAME)

    // Patching
    val useExpertMode = booleanPreference("use_expert_mode", false)
        .exportedIn(SettingsSection.PATCHING)
    val disablePatchVersionCompatCheck = booleanPreference("disable_patch_version_compat_check", false)
        .exportedIn(SettingsSection.PATCHING)
    val experimentalVersionsConfirmed = stringSetPreference("experimental_versions_confirmed")
    val useProcessRuntime = booleanPreference("use_process_runtime", false)
        .exportedIn(SettingsSection.PATCHING)
    val useJvmRuntime = booleanPreference("use_jvm_runtime", false)
        .exportedIn(SettingsSection.PATCHING)
    val patcherProcessMemoryLimit = intPreference("patcher_process_memory_limit", 700)
        .exportedIn(SettingsSection.PATCHING)
    val bytecodeModePreference = enumPreference("bytecode_mode", BytecodeMode.FULL)
        .exportedIn(SettingsSection.PATCHING)
    val stripUnusedNativeLibs = booleanPreference("strip_unused_native_libs", false)
        .exportedIn(SettingsSection.PATCHING)
    val saveOriginalApks = booleanPreference("save_original_apks", true)
        .exportedIn(SettingsSection.PATCHING)
    val savePatchedApks = booleanPreference("save_patched_apks", true)
        .exportedIn(SettingsSection.PATCHING)
    val afterPatching = enumPreference("after_patching", AfterPatching.NOTHING)
        .exportedIn(SettingsSection.PATCHING)
    val rootPatchMode = enumPreference("root_patch_mode", RootPatchMode.STANDARD)
        .exportedIn(SettingsSection.PATCHING)
    val noMountOnly = booleanPreference("no_mount_only", false)
        .exportedIn(SettingsSection.PATCHING)
    val ignoreInstallTargetRules = booleanPreference("ignore_install_target_rules", false)
        .exportedIn(SettingsSection.PATCHING)
    val autoUninstallWithShizuku = booleanPreference("auto_uninstall_with_shizuku", false)
        .exportedIn(SettingsSection.PATCHING)
    val useCustomFilePicker = booleanPreference("use_custom_file_picker", false)
        .exportedIn(SettingsSection.PATCHING)
    val trustedApkDownloadHelpers = stringSetPreference("trusted_apk_download_helpers")
        .exportedIn(SettingsSection.PATCHING)
    val openApkDownloadHelperDirectly = booleanPreference("open_apk_download_helper_directly", false)
        .exportedIn(SettingsSection.PATCHING)
    val autoDownloadApkHelpersInBatch = booleanPreference("auto_download_apk_helpers_in_batch", false)
        .exportedIn(SettingsSection.PATCHING)
    val translateContent = booleanPreference("translate_content", false)
        .exportedIn(SettingsSection.PATCHING)
    val externalBatchPatchEnabled = booleanPreference("external_batch_patch_enabled", false)
        .exportedIn(SettingsSection.PATCHING)
    val externalBatchPatchAllowlist = stringSetPreference("external_batch_patch_allowlist")
        .exportedIn(SettingsSection.PATCHING)
    /** The saved batch queue as JSON; empty when none is saved. */
    val batchQueue = stringPreference("batch_queue", "")
    /** What a batch run does with the apps it patched, when no saved queue says otherwise. */
    val batchInstallPolicy = enumPreference("batch_install_policy", BatchInstallPolicy.SAVE_ONLY)

    // Updates
    val autoUpdates = enumPreference("auto_updates", AutoUpdates.CHECK)
        .exportedIn(SettingsSection.UPDATES)
    val useManagerPrereleases = booleanPreference("use_manager_prereleases", false)
        .exportedIn(SettingsSection.UPDATES)
    val backgroundUpdateNotifications = booleanPreference("background_update_notifications", false)
        .exportedIn(SettingsSection.UPDATES)
    val updateCheckInterval = enumPreference("update_check_interval", ScheduleInterval.DAILY)
        .exportedIn(SettingsSection.UPDATES)
    /** Uids (as text) of the sources whose pre-releases are used. */
    val bundlePrereleasesEnabled = stringSetPreference("bundle_prereleases_enabled")
        .exportedIn(SettingsSection.UPDATES)
    /** Uids (as text) of the sources whose experimental app versions are offered. */
    val bundleExperimentalVersionsEnabled = stringSetPreference("bundle_experimental_versions_enabled")
        .exportedIn(SettingsSection.UPDATES)
    val gitHubPat = stringPreference("github_pat", "")
        .exportedIn(SettingsSection.UPDATES)
    val includeGitHubPatInExports = booleanPreference("include_github_pat_in_exports", false)
        .exportedIn(SettingsSection.UPDATES)

    // Automatic backups
    val autoBackupFolder = stringPreference("auto_backup_folder", "")
    val autoBackupInterval = enumPreference("auto_backup_interval", ScheduleInterval.DAILY)
    val autoBackupSigningKey = booleanPreference("auto_backup_signing_key", false)
    val autoBackupFailed = booleanPreference("auto_backup_failed", false)
    val lastAutoBackupAt = longPreference("last_auto_backup_at", 0L)
    val lastAutoBackupDigest = stringPreference("last_auto_backup_digest", "")

    /** The exported settings, all sections; the token only when [includeGitHubPatInExports]. */
    suspend fun exportSettings(): SettingsSnapshot {
        val includePat = includeGitHubPatInExports.get()
        val sections = exported.entries
            .filter { (preference, _) -> preference != gitHubPat || includePat }
            .groupBy({ it.value }, { (preference, _) -> preference.key to preference.exportValue() })
            .mapValues { (_, values) -> values.toMap() }
        return SettingsSnapshot(sections = sections)
    }

    /** Writes the settings of [snapshot]; keys this version does not know are skipped. */
    suspend fun importSettings(snapshot: SettingsSnapshot) {
        val byKey = exported.keys.associateBy { it.key }
        dataStore.edit { prefs ->
            snapshot.sections.values.forEach { values ->
                values.forEach { (key, json) -> byKey[key]?.writeJson(prefs, json) }
            }
        }
    }

    private suspend fun <T> Preference<T>.exportValue(): JsonElement = toJson(get())

    /** The settings part of an export file. */
    @Serializable
    data class SettingsSnapshot(
        val language: String? = null,
        val customBundles: List<CustomBundle>? = null,
        val homeAppButton: HomeAppButtonPreferences.ExportState? = null,
        val sections: Map<SettingsSection, Map<String, JsonElement>> = emptyMap(),
    ) {
        /** Only the parts of [include]. */
        fun restrictedTo(include: Set<SettingsSection>) = SettingsSnapshot(
            language = language.takeIf { SettingsSection.APPEARANCE in include },
            customBundles = customBundles.takeIf { SettingsSection.SOURCES in include },
            homeAppButton = homeAppButton.takeIf { SettingsSection.HOME in include },
            sections = sections.filterKeys { it in include },
        )

        /** A patch source the user added by its link. */
        @Serializable
        data class CustomBundle(
            val source: String,
            val name: String? = null,
            val displayName: String? = null,
            val enabled: Boolean = true,
        )
    }

    companion object {
        /** Whether this is a development build rather than a release. */
        fun isDevVersion() = BuildConfig.VERSION_NAME.contains("-dev")
    }
}
