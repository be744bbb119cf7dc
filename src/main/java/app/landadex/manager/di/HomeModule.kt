package app.landadex.manager.di

import app.landadex.manager.domain.installer.BatchUninstaller
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * The home screen: the Apps page's list, the patch sources' actions, their view models, and the
 * main activity's view model. Binds what managerModule and viewModelModule name for these parts
 * while those two modules are not in the build yet.
 */
val homeModule = module {
    singleOf(::BatchUninstaller)
}
