/*
 * Registers each view model and UI helper with Koin as a factory, so every request builds a new
 * instance and nothing here is cached between callers. Each constructor argument comes from a
 * get() call whose type Koin infers from the parameter it fills, unless a type argument is written
 * out. Dependencies are resolved only when an instance is requested, so the order of definitions
 * in this block does not matter. HomeSources receives its own HomeApps, and PatchFlow receives its
 * own PatchFlowApks and SelectionPanelController, each built from the factories further down.
 */
package app.landadex.manager.di

import android.app.Application

import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.platform.NetworkInfo
import app.landadex.manager.domain.apk.DownloadedApkFinder
import app.landadex.manager.domain.apk.LocalApkSources
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.batch.BatchPlanResolver
import app.landadex.manager.domain.bundles.AppVersionCatalog
import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.selection.RunPlanner
import app.landadex.manager.domain.selection.SavedPatchConfiguration
import app.landadex.manager.patcher.runtime.PatcherProcesses
import app.landadex.manager.service.ForegroundWork
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.viewmodel.AboutViewModel
import app.landadex.manager.ui.viewmodel.AppLinksViewModel
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel
import app.landadex.manager.ui.viewmodel.HomeApps
import app.landadex.manager.ui.viewmodel.HomeSources
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.ui.viewmodel.InstallViewModel
import app.landadex.manager.ui.viewmodel.InstalledAppInfoViewModel
import app.landadex.manager.ui.viewmodel.MainViewModel
import app.landadex.manager.ui.viewmodel.OriginalApksViewModel
import app.landadex.manager.ui.viewmodel.PatchFlow
import app.landadex.manager.ui.viewmodel.PatchFlowApks
import app.landadex.manager.ui.viewmodel.PatchOptionsViewModel
import app.landadex.manager.ui.viewmodel.PatchedApksViewModel
import app.landadex.manager.ui.viewmodel.PatcherViewModel
import app.landadex.manager.ui.viewmodel.SelectionPanelController
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import app.landadex.manager.ui.viewmodel.SourceAppsViewModel
import app.landadex.manager.ui.viewmodel.StorageManagementViewModel
import app.landadex.manager.ui.viewmodel.ThemeSettingsViewModel
import app.landadex.manager.ui.viewmodel.UpdateViewModel
import app.landadex.manager.util.AppCoroutineScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

import org.koin.dsl.module

/**
 * Koin module for ViewModels.
 */
val viewModelModule = module {
    // MainViewModel
    factory {
        // Arguments are positional, so each untyped get() takes its type from the MainViewModel
        // constructor parameter at the same position.
        MainViewModel(
            get<PreferencesManager>(),
            get<BatchPlanResolver>(),
            get<BatchPatchCoordinator>()
        )
    }

    // HomeViewModel
    factory {
        // The arguments are positional, and the trailing comments only label positions. If the
        // constructor's parameter order changes, each get() follows the new types, but the labels
        // then go stale.
        HomeViewModel(
            get(),
            get<UserMessages>(),
            get(), // patchBundleRepository
            get(), // installedAppRepository
            get(), // managerUpdateRepository
            get(), // preferencesManager
            get(), // pm
            get<BatchPatchCoordinator>(),
            get<AppVersionCatalog>(),
            get<BatchUninstaller>(),
            get<NetworkInfo>(),
        )
    }

    // ThemeSettingsViewModel
    factory {
        // The two untyped get() calls resolve the Application and preferences types from the
        // constructor's first two parameters.
        ThemeSettingsViewModel(
            get(), // application
            get(), // preferencesManager
        )
    }

    // SettingsViewModel
    factory {
        // Eleven positional get() calls, of which only the first three are labelled. Each resolves
        // whatever type the SettingsViewModel constructor declares at that position, so every one
        // of those types must have a Koin definition.
        SettingsViewModel(
            get(), // preferencesManager
            get(), // installerManager
            get(), // rootInstaller
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    // PatcherViewModel
    factory {
        // params and savedStateHandle are resolved with get() like the other arguments, so Koin
        // must be able to supply both types whenever this factory runs. installViewModel is itself
        // produced by the InstallViewModel factory below, so each PatcherViewModel gets a new
        // InstallViewModel.
        PatcherViewModel(
            params = get(),
            installViewModel = get(), // InstallViewModel
            application = get(), // application
            userMessages = get<UserMessages>(),
            fs = get(), // fs (Filesystem)
            pm = get(), // pm
            workerRepository = get(), // workerRepository
            patchBundleRepository = get(), // patchBundleRepository
            savedPatchConfiguration = get<SavedPatchConfiguration>(),
            installedAppRepository = get(), // installedAppRepository
            prefs = get(), // preferencesManager
            optionsPreferencesManager = get(), // patchOptionsPreferencesManager
            originalApkRepository = get(), // originalApkRepository
            installerManager = get<InstallerManager>(),
            foregroundWork = get<ForegroundWork>(),
            savedStateHandle = get()
        )
    }

    // BatchPatcherViewModel
    factory {
        // Every argument is named and untyped, so types come from BatchPatcherViewModel's
        // parameters. Renaming a constructor parameter breaks compilation here, but reordering
        // parameters does not.
        BatchPatcherViewModel(
            application = get(),
            userMessages = get(),
            fs = get(), // Filesystem
            pm = get(),
            coordinator = get(),
            installedAppRepository = get(),
            bundleRepository = get(),
            patchSelectionRepository = get(),
            sourceMuteRepository = get(),
            downloadUrlResolver = get(),
            appVersionCatalog = get(),
            localApkSources = get(),
            preferencesManager = get(),
            homeAppButtonPreferences = get(),
            downloadedApkFinder = get(),
            rootInstaller = get(),
            selection = get(),
        )
    }

    // InstallViewModel
    factory {
        // The explicit AppCoroutineScope type argument selects that binding for coroutineScope. An
        // untyped get() would request the parameter's declared type, which may be a different
        // definition.
        InstallViewModel(
            application = get(),
            userMessages = get(),
            pm = get(),
            rootInstaller = get(),
            sessionInstaller = get(),
            installerManager = get(),
            preferencesManager = get(),
            dataResolver = get(),
            originalApkRepository = get(),
            installedAppRepository = get(),
            coroutineScope = get<AppCoroutineScope>(),
            foregroundWork = get<ForegroundWork>()
        )
    }

    // UpdateViewModel
    factory {
        // Each argument is resolved by its parameter type. networkInfo and both installer paths,
        // installerManager and rootInstaller, come from the shared graph.
        UpdateViewModel(
            application = get(),
            userMessages = get<UserMessages>(),
            api = get(),
            repository = get(),
            installer = get(),
            networkInfo = get(),
            prefs = get(),
            installerManager = get(),
            rootInstaller = get(),
        )
    }

    // ImportExportViewModel
    factory {
        // application is requested explicitly as Application. The backup, export and repository
        // arguments are inferred from ImportExportViewModel's constructor.
        ImportExportViewModel(
            application = get<Application>(),
            userMessages = get(),
            keystoreManager = get(),
            prefs = get(),
            homeAppButtonPreferences = get(),
            selectionRepository = get(),
            sourceMuteRepository = get(),
            optionsRepository = get(),
            setRepository = get(),
            bundleRepository = get(),
            settingsExporter = get(),
            autoBackup = get(),
        )
    }

    // AboutViewModel
    factory {
        // All three dependencies are inferred from the named constructor parameters.
        AboutViewModel(
            peopleRepository = get(),
            managerUpdateRepository = get(),
            prefs = get(),
        )
    }

    // InstalledAppInfoViewModel
    factory {
        // packageName is resolved with get() like every other argument, so Koin must be able to
        // supply its type when this factory runs. The other arguments cover package, install,
        // APK-source and version-catalog lookups for the app.
        InstalledAppInfoViewModel(
            packageName = get(),
            application = get(),
            userMessages = get<UserMessages>(),
            pm = get(),
            installedAppRepository = get(),
            patchBundleRepository = get(),
            rootInstaller = get(),
            installerManager = get<InstallerManager>(),
            originalApkRepository = get(),
            coroutineScopeProvider = get(),
            localApkSources = get<LocalApkSources>(),
            appLinksManager = get(),
            prefs = get<PreferencesManager>(),
            appVersionCatalog = get<AppVersionCatalog>(),
        )
    }

    // PatchOptionsViewModel
    factory {
        // Two inferred dependencies: the bundle repository for patch data and the preferences
        // manager.
        PatchOptionsViewModel(
            patchBundleRepository = get(),
            preferencesManager = get()
        )
    }

    // StorageManagementViewModel
    factory {
        // stats, prefs and workerRepository are each inferred from StorageManagementViewModel's
        // parameter types.
        StorageManagementViewModel(
            stats = get(),
            prefs = get(),
            workerRepository = get(),
        )
    }

    // SourceAppsViewModel
    factory {
        // Only the source mute repository is needed, resolved by its parameter type.
        SourceAppsViewModel(sourceMuteRepository = get())
    }

    // AppLinksViewModel
    factory {
        // Combines the app-links manager with UserMessages, both inferred from the constructor.
        AppLinksViewModel(
            appLinksManager = get(),
            userMessages = get(),
        )
    }

    // PatchedApksViewModel
    factory {
        // Takes the same BatchUninstaller and UserMessages types as OriginalApksViewModel below,
        // plus LocalApkSources, which OriginalApksViewModel does not receive.
        PatchedApksViewModel(
            application = get(),
            userMessages = get<UserMessages>(),
            batchUninstaller = get<BatchUninstaller>(),
            installedAppRepository = get(),
            originalApkRepository = get(),
            dataResolver = get(),
            pm = get(),
            localApkSources = get<LocalApkSources>(),
        )
    }

    // OriginalApksViewModel
    factory {
        // Mirrors PatchedApksViewModel's dependencies but without LocalApkSources.
        OriginalApksViewModel(
            application = get(),
            userMessages = get<UserMessages>(),
            batchUninstaller = get<BatchUninstaller>(),
            originalApkRepository = get(),
            installedAppRepository = get(),
            dataResolver = get(),
            pm = get(),
        )
    }

    // SelectionPanelController
    factory {
        // A fresh controller is built on each request, so the instance PatchFlow receives is not
        // shared with any other consumer.
        SelectionPanelController(
            app = get(),
            messages = get<UserMessages>(),
            patchSelectionRepository = get(),
            setRepository = get(),
            patchBundleRepository = get(),
            optionsRepository = get(),
            appDataResolver = get(),
        )
    }

    // HomeApps
    factory {
        // scope is whatever CoroutineScope binding the graph provides, requested by type. fs and
        // rootInstaller are typed explicitly, and the rest are inferred.
        HomeApps(
            scope = get<CoroutineScope>(),
            application = get<Application>(),
            patchBundleRepository = get(),
            installedAppRepository = get(),
            originalApkRepository = get(),
            sourceMuteRepository = get(),
            prefs = get(),
            pm = get(),
            fs = get<Filesystem>(),
            homeAppButtonPreferences = get(),
            dataResolver = get(),
            appVersionCatalog = get(),
            localApkSources = get<LocalApkSources>(),
            rootInstaller = get<RootInstaller>(),
        )
    }

    // HomeSources
    factory {
        // apks = get<HomeApps>() runs the HomeApps factory above, so each HomeSources owns a new
        // HomeApps rather than sharing one with other callers.
        HomeSources(
            coroutineScope = get<CoroutineScope>(),
            apps = get<HomeApps>(),
            application = get<Application>(),
            messages = get<UserMessages>(),
            patchBundleRepository = get(),
            sourceMuteRepository = get(),
        )
    }

    // PatchFlow
    factory {
        // compatibleVersions is turned into a StateFlow with SharingStarted.Eagerly, so collection
        // of the catalog flow begins as soon as this factory runs. Its value is emptyMap() until
        // the catalog emits. That collection runs in the CoroutineScope resolved from the graph,
        // not in PatchFlow, so it lasts as long as that scope. The apks and controller arguments
        // come from their own factories, giving each PatchFlow new instances.
        PatchFlow(
            scope = get<CoroutineScope>(),
            application = get<Application>(),
            messages = get<UserMessages>(),
            patchBundleRepository = get(),
            sourceMuteRepository = get(),
            savedConfiguration = get<SavedPatchConfiguration>(),
            prefs = get(),
            installerManager = get<InstallerManager>(),
            batchPatchCoordinator = get<BatchPatchCoordinator>(),
            downloadUrlResolver = get(),
            localApkSources = get<LocalApkSources>(),
            apks = get<PatchFlowApks>(),
            compatibleVersions = get<AppVersionCatalog>().compatibleVersions
                .stateIn(get<CoroutineScope>(), SharingStarted.Eagerly, emptyMap()),
            controller = get<SelectionPanelController>(),
            patcherProcesses = get<PatcherProcesses>(),
            runPlanner = get<RunPlanner>(),
            finder = get<DownloadedApkFinder>(),
        )
    }

    // PatchFlowApks
    factory {
        // Built once per request, either directly or when PatchFlow resolves its apks argument.
        // Its filesystem, package and bundle dependencies are inferred from its constructor.
        PatchFlowApks(
            app = get(),
            pm = get(),
            filesystem = get(),
            appDataResolver = get(),
            localApkSources = get<LocalApkSources>(),
            originalApkRepository = get(),
            patchBundleRepository = get(),
        )
    }
}
