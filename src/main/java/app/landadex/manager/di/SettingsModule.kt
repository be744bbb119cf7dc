package app.landadex.manager.di

import app.landadex.manager.domain.manager.AppIconManager
import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager
import app.landadex.manager.domain.repository.ManagerUpdateRepository
import app.landadex.manager.notification.UpdateNotifications
import app.landadex.manager.ui.viewmodel.AboutViewModel
import app.landadex.manager.ui.viewmodel.StorageManagementViewModel
import app.landadex.manager.worker.WorkerRepository
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * The settings page and what it runs: update checks and notifications, backups, the about page.
 * Binds what managerModule and viewModelModule name for these parts while those two modules are
 * not in the build yet.
 */
val settingsModule = module {
    singleOf(::ManagerUpdateRepository)
    singleOf(::UpdateNotifications)
    singleOf(::AppIconManager)
    singleOf(::PatchOptionsPreferencesManager)
    singleOf(::WorkerRepository)
    viewModelOf(::AboutViewModel)
    viewModelOf(::StorageManagementViewModel)
}
