package app.landadex.manager.di

import app.landadex.manager.patcher.runtime.PatcherProcesses
import app.landadex.manager.service.ForegroundHoldService
import app.landadex.manager.service.ForegroundWork
import app.landadex.manager.ui.screen.games.MiniGameState
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Running a patch and following it: the patcher processes, the foreground hold, the patcher
 * screen's view model and the mini-games played while waiting. Binds what managerModule and viewModelModule name for these parts while
 * those two modules are not in the build yet.
 */
val patchRunModule = module {
    singleOf(::PatcherProcesses)
    singleOf(::MiniGameState)
    single { ForegroundWork(ForegroundHoldService.Host(androidContext())) }
}
