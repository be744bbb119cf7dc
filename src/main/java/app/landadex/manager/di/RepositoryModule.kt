/*
 * Registers the domain repositories and the worker repository as Koin singletons, each built once
 * with its constructor arguments looked up among the other modules' bindings.
 */
package app.landadex.manager.di

import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.ManagerUpdateRepository
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.domain.repository.PatchOptionsRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.domain.repository.PeopleRepository
import app.landadex.manager.domain.repository.SelectionSetRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.worker.WorkerRepository
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * singleOf fills each constructor parameter by its type, so every type these constructors take
 * must be bound in some loaded module, or Koin fails when that repository is first requested.
 */
val repositoryModule = module {
    singleOf(::InstalledAppRepository)
    singleOf(::OriginalApkRepository)
    singleOf(::PatchSelectionRepository)
    singleOf(::PatchOptionsRepository)
    singleOf(::SelectionSetRepository)
    singleOf(::SourceMuteRepository)
    // Takes the HttpClient and Json that the network module binds.
    singleOf(::PeopleRepository)
    singleOf(::ManagerUpdateRepository)
    singleOf(::WorkerRepository)
}
