package app.landadex.manager.di

import app.landadex.manager.domain.batch.BatchPlanResolver
import app.landadex.manager.domain.batch.ExternalBatchRequests
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.util.AppCoroutineScope
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/** Batch patching (managerModule binds these too). */
val batchModule = module {
    singleOf(::AppCoroutineScope)
    singleOf(::AppVersionCatalog)
    singleOf(::BatchPlanResolver)
    singleOf(::ExternalBatchRequests)
}
