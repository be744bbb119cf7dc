/*
 * Registers the manager's services, installers, preferences, planners and shared UI state in one
 * Koin module, each as a single instance. Every class that depends on one of them gets that same
 * instance from the container. Koin builds each constructor's arguments from other definitions
 * when the object is first requested, so declaration order here does not set creation order.
 */
package app.landadex.manager.di

import app.landadex.manager.domain.apk.ApkSignatureCache
import app.landadex.manager.domain.apk.DownloadedApkFinder
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.backup.AutoBackup
import app.landadex.manager.domain.backup.SettingsExporter
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.batch.BatchPlanResolver
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.installer.SessionInstaller
import app.landadex.manager.domain.links.AppLinksManager
import app.landadex.manager.domain.manager.AppIconManager
import app.landadex.manager.domain.manager.DownloadUrlResolver
import app.landadex.manager.domain.manager.HomeAppButtonPreferences
import app.landadex.manager.domain.manager.KeystoreManager
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager
import app.landadex.manager.domain.selection.RunPlanner
import app.landadex.manager.domain.selection.SavedPatchConfiguration
import app.landadex.manager.notification.UpdateNotifications
import app.landadex.manager.patcher.runtime.PatcherProcesses
import app.landadex.manager.patcher.runtime.jvm.JvmInstallation
import app.landadex.manager.service.ForegroundHoldService
import app.landadex.manager.service.ForegroundWork
import app.landadex.manager.ui.screen.games.MiniGameState
import app.landadex.manager.ui.screen.shared.ContentTranslation
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.AppCoroutineScope
import app.landadex.manager.util.ContentTranslator
import app.landadex.manager.util.PM

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Loaded into Koin at startup; any constructor parameter of a singleOf class with no matching
 * definition in a loaded module fails only when that class is first resolved.
 */
val managerModule = module {
    singleOf(::KeystoreManager)
    singleOf(::SettingsExporter)
    singleOf(::AutoBackup)
    singleOf(::ApkSignatureCache)
    singleOf(::PM)
    singleOf(::RootInstaller)
    singleOf(::SessionInstaller)
    singleOf(::InstallerManager)
    singleOf(::BatchUninstaller)
    singleOf(::PatchOptionsPreferencesManager)
    singleOf(::AppIconManager)
    singleOf(::UpdateNotifications)
    singleOf(::DownloadUrlResolver)
    singleOf(::AppVersionCatalog)
    singleOf(::LocalApkSources)
    singleOf(::DownloadedApkFinder)
    singleOf(::SavedPatchConfiguration)
    singleOf(::RunPlanner)
    singleOf(::HomeAppButtonPreferences)
    // Being a single, every consumer that injects this scope shares one instance for the
    // container's lifetime.
    singleOf(::AppCoroutineScope)
    singleOf(::BatchPlanResolver)
    singleOf(::BatchPatchCoordinator)
    singleOf(::ContentTranslator)
    singleOf(::ContentTranslation)
    singleOf(::AppLinksManager)
    singleOf(::UserMessages)
    singleOf(::JvmInstallation)
    singleOf(::PatcherProcesses)
    singleOf(::MiniGameState)
    // Written as an explicit lambda because ForegroundWork takes a Host built from the Android
    // context, not a container type. androidContext() throws if no context was supplied when Koin
    // was started.
    single { ForegroundWork(ForegroundHoldService.Host(androidContext())) }
}
