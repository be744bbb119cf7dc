package app.landadex.manager

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.core.content.IntentCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.landadex.manager.domain.bundles.RemotePatchBundle
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.model.navigation.Patcher
import app.landadex.manager.ui.screen.BatchPatcherScreen
import app.landadex.manager.ui.screen.HomeScreen
import app.landadex.manager.ui.screen.PatcherScreen
import app.landadex.manager.ui.screen.games.MiniGamesPage
import app.landadex.manager.ui.screen.home.ManagerChangelogDialog
import app.landadex.manager.ui.screen.home.OnboardingState
import app.landadex.manager.ui.screen.home.OnboardingTour
import app.landadex.manager.ui.screen.patcher.PostPatchPromptDialogs
import app.landadex.manager.ui.screen.settings.SettingsNavigation
import app.landadex.manager.ui.screen.settings.SettingsSubpage
import app.landadex.manager.ui.screen.settings.SettingsSubpageScreen
import app.landadex.manager.ui.screen.settings.system.LicensesPage
import app.landadex.manager.ui.screen.settings.system.PatchSelectionsPage
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.MessageHost
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.screen.sources.BundleChangelogDialog
import app.landadex.manager.ui.theme.Theme
import app.landadex.manager.ui.theme.scaledBy
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.MainViewModel
import app.landadex.manager.ui.viewmodel.PatcherViewModel
import app.landadex.manager.util.AppCardColorDefaults
import app.landadex.manager.util.AppCardColorStop
import app.landadex.manager.util.AppCardColorValues
import app.landadex.manager.util.toColorOrNull
import kotlinx.coroutines.channels.Channel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The app's one activity: the home screen with its pages, the screens opened from it, and what
 * others ask of it through intents (notifications, add-source links, patch files, batch requests).
 */
class MainActivity : ComponentActivity() {
    private val prefs: PreferencesManager by inject()
    private val mainViewModel: MainViewModel by viewModel()
    private val homeViewModel: HomeViewModel by viewModel()

    /** Screens asked for from outside the composition (intents), opened once it is there. */
    private val routeRequests = Channel<String>(Channel.UNLIMITED)

    /** The run the patcher screen follows; a new run replaces the screen of the last one. */
    private var patcherParams by mutableStateOf<Patcher.ViewModelParams?>(null)
    private var appInfoPackage by mutableStateOf<String?>(null)
    private var changelogBundleUid by mutableStateOf<Int?>(null)
    private var showManagerChangelog by mutableStateOf(false)

    /** The onboarding tour over the home screen while it runs. */
    private var onboarding by mutableStateOf<OnboardingState?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val theme by prefs.theme.getAsState()
            val style by prefs.themeStyle.getAsState()
            val pureBlack by prefs.pureBlackTheme.getAsState()
            val uiScale by prefs.uiScale.getAsState()
            val cardColorMode by prefs.appCardColorMode.getAsState()
            val accent by prefs.customAccentColor.getAsState()
            val stops = AppCardColorStop.entries.associateWith { prefs.appCardColorStop(it).getAsState().value }
            val cardColors = AppCardColorDefaults.resolver(
                cardColorMode,
                AppCardColorValues(
                    stops.getValue(AppCardColorStop.START),
                    stops.getValue(AppCardColorStop.MIDDLE),
                    stops.getValue(AppCardColorStop.END),
                    stops.getValue(AppCardColorStop.SOLID),
                ),
                accent.toColorOrNull() ?: AppCardColorDefaults.defaultDownloadColor,
            )
            Theme(theme = theme, style = style, pureBlack = pureBlack, appCardColorResolver = cardColors, accent = accent.toColorOrNull()) {
                CompositionLocalProvider(LocalDensity provides LocalDensity.current.scaledBy(uiScale / 100f)) {
                    Surface(Modifier.fillMaxSize()) {
                        // Dialogs and overlays of every screen are stacked in this layer, the app's
                        // messages above them.
                        MessageHost { ModalLayer { MainContent() } }
                    }
                }
            }
        }
        if (savedInstanceState == null) handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    @Composable
    private fun MainContent() {
        val nav = rememberNavController()
        LaunchedEffect(nav) {
            for (route in routeRequests) nav.open(route)
        }
        LaunchedEffect(nav) {
            mainViewModel.batchQueued.collect { nav.open(BATCH) }
        }
        val back: () -> Unit = { nav.popBackStack() }
        val startTour: () -> Unit = {
            nav.popBackStack(HOME, inclusive = false)
            onboarding = OnboardingState()
        }
        val navigation = SettingsNavigation(
            { subpage -> nav.open("$SETTINGS/${subpage.name}") },
            { nav.open(SELECTIONS) },
            { nav.open(LICENSES) },
            { nav.open(GAMES) },
            startTour,
        )

        NavHost(nav, startDestination = HOME) {
            composable(HOME) {
                HomeScreen(
                    navigation = navigation,
                    onStartQuickPatch = { params ->
                        patcherParams = params
                        // The screen of an earlier run leaves with its view model.
                        nav.navigate(PATCHER) { popUpTo(HOME) }
                    },
                    onQueueAction = mainViewModel::enqueueBatch,
                    homeViewModel = homeViewModel,
                    bundleUpdateProgress = homeViewModel.patchBundleRepository.bundleUpdateProgress
                        .collectAsStateWithLifecycle().value,
                    onboardingState = onboarding,
                    appInfoTriggerPackage = appInfoPackage,
                    onAppInfoTriggerHandled = { appInfoPackage = null },
                )
                onboarding?.let { tour ->
                    OnboardingTour(tour, onEnd = { onboarding = null }, onSwipeStep = homeViewModel.apps::triggerSwipeGestureHint)
                }
            }
            composable(PATCHER) {
                val params = patcherParams ?: return@composable
                val viewModel = koinViewModel<PatcherViewModel> { parametersOf(params) }
                PatcherScreen(viewModel, back)
                val prompts = viewModel.postPatchPrompts
                PostPatchPromptDialogs(prompts, startTour, prompts::skipTour, {})
            }
            composable(BATCH) { BatchPatcherScreen(onBackClick = back) }
            composable("$SETTINGS/{subpage}") { entry ->
                val subpage = SettingsSubpage.valueOf(entry.arguments?.getString("subpage")!!)
                SettingsSubpageScreen(subpage, homeViewModel, navigation, back)
            }
            composable(LICENSES) { LicensesPage(back) }
            composable(SELECTIONS) { PatchSelectionsPage(back) }
            composable(GAMES) { MiniGamesPage(back) }
        }

        val sources by homeViewModel.patchBundleRepository.sources.collectAsStateWithLifecycle()
        DialogHost(changelogBundleUid?.let { uid -> sources.firstOrNull { it.uid == uid } as? RemotePatchBundle }) { held ->
            BundleChangelogDialog(this, held) { changelogBundleUid = null }
        }
        DialogHost(visible = showManagerChangelog) {
            ManagerChangelogDialog(onDismissRequest = { showManagerChangelog = false }, checkForUpdate = true)
        }
        DialogHost(mainViewModel.externalBatchPrompt) { prompt ->
            ConfirmDialog(
                this,
                title = stringResource(R.string.external_batch_request_title),
                confirmText = stringResource(R.string.external_batch_request_allow),
                onConfirm = mainViewModel::allowExternalBatchRequest,
                onDismiss = mainViewModel::dismissExternalBatchRequest,
                message = stringResource(
                    R.string.external_batch_request_message,
                    prompt.callingPackage,
                    prompt.packageNames.size.toString(),
                ),
                isDestructive = false,
            )
        }
    }

    /** Opens [route]; a screen already open comes to the front instead of opening twice. */
    private fun NavHostController.open(route: String) = navigate(route) { launchSingleTop = true }

    /** Hands what [intent] asks for to the view model that acts on it. */
    private fun handle(intent: Intent) {
        when (intent.action) {
            ACTION_SHOW_APP_INFO -> appInfoPackage = intent.getStringExtra(EXTRA_APP_INFO_PACKAGE)
            ACTION_SHOW_BUNDLE_CHANGELOG -> changelogBundleUid =
                intent.getIntExtra(EXTRA_CHANGELOG_BUNDLE_UID, -1).takeIf { it >= 0 }
            ACTION_SHOW_MANAGER_CHANGELOG -> showManagerChangelog = true
            ACTION_SHOW_BATCH_RESULT -> routeRequests.trySend(BATCH)
            MainViewModel.ACTION_BATCH_PATCH -> mainViewModel.onExternalBatchRequest(
                callingActivity?.packageName ?: referrer?.host,
                intent.getStringArrayExtra(MainViewModel.EXTRA_PACKAGES)?.toList()
                    ?: intent.getStringArrayListExtra(MainViewModel.EXTRA_PACKAGES).orEmpty(),
            )
            Intent.ACTION_VIEW -> intent.data?.let(::openUri)
            Intent.ACTION_SEND -> IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
                ?.let(::openUri)
        }
        if (intent.getBooleanExtra(EXTRA_TRIGGER_UPDATE_CHECK, false)) homeViewModel.triggerUpdateCheck()
    }

    /** An add-source link offers its source; a patch file (.mpp) is offered for import. */
    private fun openUri(uri: Uri) {
        val link = MainViewModel.deepLinkSource(uri)
        when {
            link != null -> homeViewModel.sources.offerDeepLinkSource(link)
            uri.scheme == MainViewModel.DEEP_LINK_SCHEME -> Unit
            else -> homeViewModel.sources.openMpp(uri)
        }
    }

    companion object {
        const val ACTION_SHOW_APP_INFO = "app.landadex.manager.action.SHOW_APP_INFO"
        const val ACTION_SHOW_BUNDLE_CHANGELOG = "app.landadex.manager.action.SHOW_BUNDLE_CHANGELOG"
        const val ACTION_SHOW_MANAGER_CHANGELOG = "app.landadex.manager.action.SHOW_MANAGER_CHANGELOG"
        const val ACTION_SHOW_BATCH_RESULT = "app.landadex.manager.action.SHOW_BATCH_RESULT"
        const val EXTRA_APP_INFO_PACKAGE = "app_info_package"
        const val EXTRA_CHANGELOG_BUNDLE_UID = "changelog_bundle_uid"
        const val EXTRA_TRIGGER_UPDATE_CHECK = "trigger_update_check"

        // The screens, by route.
        private const val HOME = "home"
        private const val PATCHER = "patcher"
        private const val BATCH = "batch"
        private const val SETTINGS = "settings"
        private const val LICENSES = "licenses"
        private const val SELECTIONS = "selections"
        private const val GAMES = "games"
    }
}
