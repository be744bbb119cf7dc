package app.landadex.manager.di

import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.batch.BatchPlanResolver
import app.landadex.manager.domain.selection.SavedPatchConfiguration
import app.landadex.manager.patcher.runtime.PatcherProcesses
import app.landadex.manager.service.ForegroundHoldService
import app.landadex.manager.service.ForegroundWork
import org.koin.android.ext.koin.androidContext
import app.landadex.manager.domain.batch.ExternalBatchRequests
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.util.AppCoroutineScope
import app.landadex.manager.domain.apk.ApkSignatureCache
import app.landadex.manager.domain.apk.DownloadedApkFinder
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.manager.DownloadUrlResolver
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/** Batch patching (managerModule binds these too). */
val batchModule = module {
    singleOf(::AppCoroutineScope)
    singleOf(::AppVersionCatalog)
    singleOf(::BatchPlanResolver)
    singleOf(::ExternalBatchRequests)
    singleOf(::SavedPatchConfiguration)
    singleOf(::PatcherProcesses)
    // The patcher worker's foreground hold, as managerModule builds it.
    single { ForegroundWork(ForegroundHoldService.Host(androidContext())) }
    singleOf(::BatchPatchCoordinator)
    // What the batch patcher screen takes from the patch flow, as managerModule and viewModelModule bind it.
    singleOf(::ApkSignatureCache)
    singleOf(::LocalApkSources)
    singleOf(::DownloadUrlResolver)
    singleOf(::DownloadedApkFinder)
}
