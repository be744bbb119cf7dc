package app.landadex.manager.di

import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.platform.NetworkInfo
import app.landadex.manager.data.platform.StorageStats
import app.landadex.manager.util.AppDataResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val platformModule = module {
    singleOf(::Filesystem)
    singleOf(::NetworkInfo)
    singleOf(::StorageStats)
    // Takes PM, which managerModule binds.
    singleOf(::AppDataResolver)
    // The plain scope HomeApps, HomeSources and PatchFlow launch in; it lives as long as the app.
    // They write screen state and navigate, so it runs on the main thread; they move blocking work off it.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
}
