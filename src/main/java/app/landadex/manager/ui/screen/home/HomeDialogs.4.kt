package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.model.SourceScope
import app.landadex.manager.ui.screen.settings.SettingsNavigation
import app.landadex.manager.ui.screen.settings.SettingsSubpage
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.sources.RenameBundleDialog
import app.landadex.manager.ui.screen.sources.SourceAppsDialog
import app.landadex.manager.ui.viewmodel.HomeDialog
import app.landadex.manager.ui.viewmodel.HomeSources
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.MainViewModel
import app.landadex.manager.ui.viewmodel.PatchFlow
import org.koin.compose.currentKoinScope

/**
 * Unchecked cast. The state passed in must be the one collected from mutedSources, so keys are
 * package names and values are sets of source uids.
 */
private fun mutedSourcesMap(state: State<*>): Map<String, Set<Int>>
    = state.value as Map<String, Set<Int>>

/**
 * Unchecked cast. The state passed in must hold the list collected from the repository's sources
 * flow.
 */
private fun sourcesFromState(state: State<*>): List<app.landadex.manager.domain.bundles.PatchBundleSource>
    = state.value as List<app.landadex.manager.domain.bundles.PatchBundleSource>

private fun sourceListFromState(state: State<*>): List<app.landadex.manager.domain.bundles.PatchBundleSource>
    = state.value as List<app.landadex.manager.domain.bundles.PatchBundleSource>

private fun patchFlowMapOf(state: State<*>): Map<*, *>
    = state.value as Map<*, *>

private fun patchFlowMapOfTwo(state: State<*>): Map<*, *>
    = state.value as Map<*, *>

@Composable
private fun homeDialogPatchFlow(
	flow: PatchFlow,
	model: HomeViewModel,
	onStart: () -> Unit,
	offer: ApkDownloadHelperOffer,
	navigation: SettingsNavigation,
	scope: DialogHostScope,
	dialog: HomeDialog,
) {
	PatchFlowDialog(scope, dialog, flow, model, onStart, offer) {
		navigation.openSubpage(SettingsSubpage.APK_DOWNLOAD_HELPERS)
	}
}

@Composable
private fun deepLinkDialogHost(
	model: HomeViewModel,
	scope: DialogHostScope,
	source: MainViewModel.DeepLinkSource,
) {
	// Resolve the app's display name and gradient from bundle metadata, and check
	// whether the source URL is already added and muted for that app.
	val koinScope = currentKoinScope()
	val sourceMuteRepo = remember(koinScope) { koinScope.get<SourceMuteRepository>() }
	val allAppMetadata = model.patchBundleRepository.allAppMetadata.collectAsStateWithLifecycle()
	val mutedSources = sourceMuteRepo.mutedSources.collectAsStateWithLifecycle(
		initialValue = emptyMap()
	)
	val sources = sourcesFromState(model.patchBundleRepository.sources.collectAsStateWithLifecycle())
	// Keyed on the collected sources as well as the link, so the already-added check runs again
	// whenever a source is added or removed.
	val existingSourceUid = remember(source, sources) {
		model.patchBundleRepository.existingSourceUid(source.url)
	}

	val appScope = source.scope as? SourceScope.App
	// The name falls back from bundle metadata, to the app name carried by the link, to the bare
	// package name.
	val resolvedAppName = appScope?.let { appMetadataMap(allAppMetadata)[it.packageName]?.displayName ?: it.appName ?: it.packageName }
	val resolvedGradient = appScope?.let { appMetadataMap(allAppMetadata)[it.packageName]?.gradientColors }

	// Muted sources are keyed by package name and hold the muted source uids.
	val mutedForDialog = appScope != null && existingSourceUid != null &&
		existingSourceUid in (mutedSourcesMap(mutedSources)[appScope.packageName] ?: emptySet())

	val onAdd = model.sources::confirmDeepLinkSource
	// Remembered per model so the dialog gets the same callback instance on every recomposition.
	val onDismiss = remember(model) { { model.sources.dismissDeepLinkSource() } }

	DeepLinkAddSourceDialog(
		scope = scope,
		sourceUrl = source.url,
		syntheticName = source.name,
		incomingScope = source.scope,
		resolvedAppName = resolvedAppName,
		resolvedLogoGradient = resolvedGradient,
		isAlreadyAdded = existingSourceUid != null,
		isMuted = mutedForDialog,
		onAdd = onAdd,
		onDismiss = onDismiss
	)
}

@Composable
private fun mppImportDialogHost(
	model: HomeViewModel,
	scope: DialogHostScope,
	mpp: HomeSources.PendingMpp,
) {
	val onImport = model.sources::confirmMppImport
	val onDismiss = remember(model) { { model.sources.dismissMppImport() } }
	MppImportDialog(
		scope = scope,
		manifest = mpp.manifest,
		fileName = mpp.fileName,
		existingFileCheck = mpp.check,
		onImport = onImport,
		onDismiss = onDismiss
	)
}

@Composable
private fun sourceAppsDialogHost(
	model: HomeViewModel,
	scope: DialogHostScope,
	source: PatchBundleSource,
) {
	val onDismiss = model.sources::dismissSourceApps
	SourceAppsDialog(
		scope = scope,
		onDismiss = onDismiss,
		source = source
	)
}

@Composable
private fun outdatedBundleIcon(source: PatchBundleSource) {
	BundleIcon(
		source = source,
		modifier = Modifier.size(32.dp)
	)
}

@Composable
private fun renameBundleDialogHost(
	model: HomeViewModel,
	scope: DialogHostScope,
	source: PatchBundleSource,
) {
	val dismiss = model.sources::dismissRenameBundle
	val submit = model.sources::confirmRenameBundle
	RenameBundleDialog(
		scope = scope,
		currentName = source.displayTitle,
		onDismiss = dismiss,
		onSubmit = submit
	)
}

@Composable
private fun appPatchesDialogHost(
	model: HomeViewModel,
	state: MutableState<HomeAppItem?>,
	scope: DialogHostScope,
	item: HomeAppItem,
) {
	// Apps that aren't installed and have no cached bundle metadata load their
	// patches asynchronously; the dialog shows as loading until they arrive.
	val needsAsyncFallback = remember(item.packageName) {
		item.installedApp == null &&
				!model.bundleAppMetadataFlow.value.containsKey(item.packageName)
	}
	val patchesByBundle = if (needsAsyncFallback) {
		val packageName = item.packageName
		// Starts as null, and null is what drives isLoading below. Loading restarts only when the
		// package name changes.
		produceState<Map<Int, List<app.landadex.patcher.patch.Patch<*>>>?>(
			initialValue = null,
			key1 = packageName
		) {
			value = model.loadPatchesForPackage(item.packageName)
		}.value
	} else {
		// Synchronous path, used when the app is installed or cached metadata already covers it.
		remember(item.packageName) { model.getPatchesForPackage(item.packageName) }
	}

	// A bundle uid with no display name is shown as its number, for example 3 becomes "3". While
	// loading, the map is empty.
	val bundleNames = remember(patchesByBundle) {
		(patchesByBundle ?: emptyMap()).keys.associateWith { uid ->
			model.getBundleDisplayName(uid)
				?: uid.toString()
		}
	}

	val launchPackage: String? = remember(item) { model.launchablePackage(item) }

	// Dismissing clears the shared selected-app state rather than calling the view model.
	val dismiss = remember(state) { { clearAppPatchesState(state) } }

	AppPatchesDialog(
		scope = scope,
		app = item,
		patchesByBundle = patchesByBundle ?: emptyMap(),
		bundleNames = bundleNames,
		onDismiss = dismiss,
		isLoading = patchesByBundle == null,
		onLaunch = launchPackage?.let { pkg ->
			remember(model, pkg) { { launchPackageFromDialog(model, pkg) } }
		},
	)
}
