package app.landadex.manager.di

import app.landadex.manager.domain.apk.ApkSignatureCache
import app.landadex.manager.domain.apk.DownloadedApkFinder
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.manager.DownloadUrlResolver
import app.landadex.manager.domain.selection.RunPlanner
import app.landadex.manager.domain.selection.SavedPatchConfiguration
import app.landadex.manager.ui.viewmodel.PatchFlow
import app.landadex.manager.ui.viewmodel.PatchFlowApks
import app.landadex.manager.ui.viewmodel.SelectionPanelController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import org.koin.core.module.dsl.factoryOf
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
    factoryOf(::PatchFlowApks)
    factoryOf(::SelectionPanelController)
    // Each owner gets its own flow, with the versions the sources offer (the owner's, when it
    // passes them) kept current in it.
    factory { params ->
        val scope = get<CoroutineScope>()
        PatchFlow(
            scope = scope,
            application = get(),
            messages = get(),
            patchBundleRepository = get(),
            sourceMuteRepository = get(),
            savedConfiguration = get(),
            prefs = get(),
            installerManager = get(),
            batchPatchCoordinator = get(),
            downloadUrlResolver = get(),
            localApkSources = get(),
            apks = get(),
            compatibleVersions = params.getOrNull<StateFlow<Map<String, List<BundledAppTarget>>>>()
                ?: get<AppVersionCatalog>().compatibleVersions.stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            controller = get(),
            patcherProcesses = get(),
            runPlanner = get(),
            finder = get(),
        )
    }
}
