package app.landadex.manager.di

import app.landadex.manager.domain.apk.ApkSignatureCache
import app.landadex.manager.domain.apk.DownloadedApkFinder
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.manager.DownloadUrlResolver
import app.landadex.manager.domain.selection.RunPlanner
import app.landadex.manager.domain.selection.SavedPatchConfiguration
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Patching one app: getting its APK, the checks, the run plan and the expert-mode selection.
 * Binds what managerModule and viewModelModule name for these parts (and the batch coordinator the
 * flow asks) while those two modules are not in the build yet.
 */
val patchFlowModule = module {
    singleOf(::ApkSignatureCache)
    singleOf(::LocalApkSources)
    singleOf(::DownloadedApkFinder)
    singleOf(::DownloadUrlResolver)
    singleOf(::SavedPatchConfiguration)
    singleOf(::RunPlanner)
    singleOf(::BatchPatchCoordinator)
}
