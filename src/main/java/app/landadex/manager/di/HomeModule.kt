package app.landadex.manager.di

import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.ui.viewmodel.HomeApps
import app.landadex.manager.ui.viewmodel.HomeSources
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.MainViewModel
import app.landadex.manager.ui.viewmodel.SourceAppsViewModel
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * The home screen: the Apps page's list, the patch sources' actions, their view models, and the
 * main activity's view model. Binds what managerModule and viewModelModule name for these parts
 * while those two modules are not in the build yet.
 */
val homeModule = module {
    singleOf(::BatchUninstaller)
    factory {
        HomeApps(
            scope = get<CoroutineScope>(),
            application = get(),
            patchBundleRepository = get(),
            installedAppRepository = get(),
            originalApkRepository = get(),
            sourceMuteRepository = get(),
            prefs = get(),
            pm = get(),
            homeAppButtonPreferences = get(),
            dataResolver = get(),
            appVersionCatalog = get(),
            localApkSources = get(),
        )
    }
    // The HomeSources of a HomeViewModel acts on that view model's HomeApps (the swipe hint shown
    // after sources are added), so it is handed over.
    factory { params ->
        HomeSources(
            coroutineScope = get<CoroutineScope>(),
            apps = params.get(),
            application = get(),
            messages = get(),
            patchBundleRepository = get(),
            sourceMuteRepository = get(),
        )
    }
    viewModel {
        HomeViewModel(
            get(),
            get(),
            get(), // patchBundleRepository
            get(), // installedAppRepository
            get(), // managerUpdateRepository
            get(), // preferencesManager
            get(), // pm
            get(),
            get(),
            get(),
            get(),
        )
    }
    viewModelOf(::MainViewModel)
    viewModelOf(::SourceAppsViewModel)
}
