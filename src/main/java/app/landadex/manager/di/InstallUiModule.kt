package app.landadex.manager.di

import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.service.ForegroundHoldService
import app.landadex.manager.service.ForegroundWork
import app.landadex.manager.ui.viewmodel.AppLinksViewModel
import app.landadex.manager.ui.viewmodel.HomeDialog
import app.landadex.manager.ui.viewmodel.InstallViewModel
import app.landadex.manager.ui.viewmodel.InstalledAppInfoViewModel
import app.landadex.manager.ui.viewmodel.OriginalApksViewModel
import app.landadex.manager.ui.viewmodel.PatchedApksViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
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
    viewModelOf(::InstallViewModel)
    viewModelOf(::AppLinksViewModel)
    viewModelOf(::PatchedApksViewModel)
    viewModelOf(::OriginalApksViewModel)
    // The app-info surface asks for its view model with the dialog that shows it.
    viewModel { params ->
        InstalledAppInfoViewModel(
            packageName = params.get<HomeDialog.AppInfo>().packageName,
            application = get(),
            userMessages = get(),
            pm = get(),
            installedAppRepository = get(),
            patchBundleRepository = get(),
            rootInstaller = get(),
            installerManager = get(),
            originalApkRepository = get(),
            coroutineScopeProvider = get(),
            localApkSources = get(),
            appLinksManager = get(),
            prefs = get(),
            appVersionCatalog = get(),
        )
    }
}
