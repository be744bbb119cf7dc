/*
 * Finds external activities that can supply an APK, keeps only those whose package the user has
 * marked trusted, and passes a way to launch them to the content lambda through an
 * ApkDownloadHelperOffer receiver. The lookup runs on the IO dispatcher each time enabled turns
 * true, and the list is cleared when it turns false. A helper is launched for a result, and the
 * callback sends the outcome to the host: an installed package name, an APK uri that comes with
 * read access, or a dismissal with a user message. A picker dialog is shown unless exactly one
 * trusted helper can be opened directly.
 */
package app.landadex.manager.ui.screen.home

import android.app.Activity
import android.content.ActivityNotFoundException
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.model.ApkDownloadHelperHost
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.Footnote
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.ApkDownloadHelperContract
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Download
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.compose.koinInject

@Composable
fun WithApkDownloadHelpers(
    host: ApkDownloadHelperHost,
    enabled: Boolean,
    preferencesManager: PreferencesManager = koinInject(),
    content: @Composable ApkDownloadHelperOffer.() -> Unit
) {
    val context = LocalContext.current
    val messages = koinInject<UserMessages>()
    val trustedHelperPackages by preferencesManager.trustedApkDownloadHelpers.getAsState()
    val openSingleHelperDirectly by preferencesManager.openApkDownloadHelperDirectly.getAsState()
    // Message texts are resolved here during composition because the result callback runs outside
    // composition, where stringResource cannot be called.
    val useHelperToastText = stringResource(R.string.home_apk_helper_no_result)
    val noAppAccessToastText = stringResource(R.string.home_apk_helper_no_access)
    val noInstalledAppToastText = stringResource(R.string.home_apk_helper_no_package)
    val helpers = remember { mutableStateOf<List<ApkDownloadHelperContract.Helper>>(emptyList()) }
    val helpersResolved = remember { mutableStateOf(false) }
    val showPickerDialog = remember { mutableStateOf(false) }

    // The effect is keyed on enabled, so it restarts on every toggle; disabling resets
    // helpersResolved, so the offer reports an unresolved state until the next lookup finishes.
    LaunchedEffect(enabled) {
        if (!enabled) {
            helpers.value = emptyList()
            helpersResolved.value = false
        } else {
            helpers.value = withContext(Dispatchers.IO) {
                ApkDownloadHelperContract.findHelpers(context)
            }
            helpersResolved.value = true
        }
    }
    val helpersNow = helpers.value
    // Only trusted helpers can be launched; untrusted ones stay in helpersNow just to compute the
    // second offer argument.
    val availableHelpers = helpersNow.filter { it.componentName.packageName in trustedHelperPackages }
    val downloadHelperLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            host.onHelperDismissed()
            return@rememberLauncherForActivityResult
        }

        // Installed-app results are checked before the uri path, so a result of that kind never
        // reaches onHelperApkReceived, even when it also carries a uri.
        if (ApkDownloadHelperContract.isInstalledAppResult(result.data)) {
            val installedPackage = ApkDownloadHelperContract.resultInstalledPackageName(result.data)
            if (installedPackage == null) {
                messages.show(noInstalledAppToastText)
                host.onHelperDismissed()
            } else {
                host.onHelperInstalledAppChosen(installedPackage)
            }
            return@rememberLauncherForActivityResult
        }

        val uri = ApkDownloadHelperContract.resultUri(result.data)
        if (uri == null) {
            messages.show(useHelperToastText)
            host.onHelperDismissed()
        } else if (!ApkDownloadHelperContract.grantsReadAccess(result.data)) {
            messages.show(noAppAccessToastText)
            host.onHelperDismissed()
        } else {
            host.onHelperApkReceived(uri)
        }
    }
    // Returns true only when the launcher actually started. A null intent from the host, or a
    // missing activity, yields false. On ActivityNotFoundException the helper is removed from the
    // discovered list, which also drops it from availableHelpers on the next recomposition.
    val launchHelper = { helper: ApkDownloadHelperContract.Helper ->
        val helperIntent = host.createApkDownloadHelperIntent(helper.componentName)
        if (helperIntent == null) {
            false
        } else try {
            downloadHelperLauncher.launch(helperIntent)
            true
        } catch (_: ActivityNotFoundException) {
            helpers.value = helpers.value - helper
            false
        }
    }
    // The dialog is skipped only when exactly one trusted helper exists, the direct-open
    // preference is on and the host can check signatures. For example, two trusted helpers always
    // show the picker, and so does one trusted helper when signature checks are unavailable.
    val openHelperPicker: () -> Unit = {
        val helperToLaunch = availableHelpers
            .takeIf { it.size == 1 && openSingleHelperDirectly && host.helperSignatureCheckAvailable }
            ?.single()

        if (helperToLaunch != null) {
            launchHelper(helperToLaunch)
        } else {
            showPickerDialog.value = true
        }
    }

    // A null value tells the content that there is nothing trusted to open.
    val openHelper = if (availableHelpers.isEmpty()) null else openHelperPicker

    // This launches the first trusted helper in discovery order directly, ignoring both the
    // preference and the picker. It is null when no helper is trusted.
    val launchHelperDirectlyOrOpenPicker: (() -> Boolean)? = availableHelpers.firstOrNull()?.let { helper ->
        { launchHelper(helper) }
    }

    // The arguments are positional. The second one is true only when no discovered helper is
    // trusted but at least one untrusted helper was found.
    ApkDownloadHelperOffer(
        openHelper,
        availableHelpers.isEmpty() && helpersNow.any { it.componentName.packageName !in trustedHelperPackages },
        openSingleHelperDirectly,
        launchHelperDirectlyOrOpenPicker,
        helpersResolved.value
    ).content()

    // Visibility also requires trusted helpers. If the list becomes empty while the flag is still
    // set, the dialog hides and the flag stays true.
    DialogHost(visible = showPickerDialog.value && availableHelpers.isNotEmpty()) {
        ApkDownloadHelperDialog(
            helpers = availableHelpers,
            signatureCheckAvailable = host.helperSignatureCheckAvailable,
            onDismiss = { showPickerDialog.value = false },
            onHelperSelected = { helper ->
                showPickerDialog.value = false
                launchHelper(helper)
            }
        )
    }
}

@Composable
fun DialogHostScope.ApkDownloadHelperDialog(
    helpers: List<ApkDownloadHelperContract.Helper>,
    signatureCheckAvailable: Boolean,
    onDismiss: () -> Unit,
    onHelperSelected: (ApkDownloadHelperContract.Helper) -> Unit
) {
    // The state is keyed on helpers, so the selection goes back to the first helper whenever the
    // list changes. An empty list gives null, which disables Continue.
    val selectedHelper = remember(helpers) { mutableStateOf(helpers.firstOrNull()) }

    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.home_apk_helper_title),
        description = stringResource(R.string.home_apk_helper_description),
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.home_apk_helper_continue),
                onPrimaryClick = {
                    selectedHelper.value?.let(onHelperSelected)
                },
                primaryEnabled = selectedHelper.value != null,
                primaryIcon = MaterialSymbols.Rounded.Download,
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss
            )
        },
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium),
                horizontalAlignment = Alignment.Start
            ) {
                SettingsGroup {
                    helpers.forEach { helper ->
                        RadioSelectionCard(
                            selected = selectedHelper.value == helper,
                            onClick = { selectedHelper.value = helper },
                            title = helper.label,
                            subtitle = helper.componentName.packageName
                        )
                    }
                }

                // The unverified warning text is shown when the host cannot check helper
                // signatures.
                Footnote(
                    text = stringResource(
                        if (signatureCheckAvailable) {
                            R.string.home_apk_helper_warning
                        } else {
                            R.string.home_apk_helper_warning_unverified
                        }
                    ),
                    tone = SemanticTone.Warning
                )
            }
        }
    )
}
