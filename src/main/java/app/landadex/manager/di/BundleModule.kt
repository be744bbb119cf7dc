package app.landadex.manager.di

import app.landadex.manager.domain.bundles.RemoteBundleServices
import app.landadex.manager.domain.repository.BlocklistRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/** The patch sources. */
val bundleModule = module {
    singleOf(::RemoteBundleServices)
    singleOf(::BlocklistRepository)
    // Takes the database, the platform singletons, the preferences and the plain CoroutineScope.
    singleOf(::PatchBundleRepository)
}
