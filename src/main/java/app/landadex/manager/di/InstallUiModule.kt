package app.landadex.manager.di

import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.service.ForegroundHoldService
import app.landadex.manager.service.ForegroundWork
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Installing from the app's screens, the patched apps' info, their links and saved APKs. Binds
 * what managerModule and viewModelModule name for these parts while those two modules are not in
 * the build yet.
 */
val installUiModule = module {
    singleOf(::OriginalApkRepository)
    singleOf(::BatchUninstaller)
    single { ForegroundWork(ForegroundHoldService.Host(androidContext())) }
}
