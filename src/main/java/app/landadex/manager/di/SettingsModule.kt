package app.landadex.manager.di

import app.landadex.manager.domain.backup.AutoBackup
import app.landadex.manager.domain.backup.SettingsExporter
import app.landadex.manager.domain.manager.AppIconManager
import app.landadex.manager.domain.manager.HomeAppButtonPreferences
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager
import app.landadex.manager.domain.repository.ManagerUpdateRepository
import app.landadex.manager.domain.repository.SelectionSetRepository
import app.landadex.manager.notification.UpdateNotifications
import app.landadex.manager.patcher.runtime.jvm.JvmInstallation
import app.landadex.manager.ui.screen.shared.ContentTranslation
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.AppCoroutineScope
import app.landadex.manager.util.ContentTranslator
import app.landadex.manager.worker.WorkerRepository
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * The settings page and what it runs: update checks and notifications, backups, the about page.
 * Binds what managerModule and viewModelModule name for these parts (and the shared pieces they
 * take) while those two modules are not in the build yet.
 */
val settingsModule = module {
    singleOf(::ManagerUpdateRepository)
    singleOf(::UpdateNotifications)
    singleOf(::AppIconManager)
    singleOf(::PatchOptionsPreferencesManager)
    singleOf(::WorkerRepository)
    singleOf(::SettingsExporter)
    singleOf(::AutoBackup)
    singleOf(::SelectionSetRepository)
    singleOf(::HomeAppButtonPreferences)
    singleOf(::AppCoroutineScope)
    singleOf(::UserMessages)
    singleOf(::JvmInstallation)
    singleOf(::ContentTranslator)
    singleOf(::ContentTranslation)
}
