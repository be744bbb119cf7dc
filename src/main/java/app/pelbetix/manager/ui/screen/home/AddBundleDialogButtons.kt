/*
 * Emits the add and cancel buttons of the add bundle dialog when called as composable content with
 * a composer and change flags. The add button's enabled state comes from the validity flag of the
 * selected tab, and its click action is an AddBundleSubmitLambda kept across recompositions until
 * a captured input changes.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import app.landadex.manager.R
import app.pelbetix.manager.util.LandadexDialogButtonRow
import io.ktor.util.stringResource

/**
 * Button row of the add bundle dialog; the add button is enabled when the selected tab's input is valid.
 */
class AddBundleDialogButtons(
    val isRemoteValid: Boolean,
    val isLocalValid: Boolean,
    val selectedTab: ParcelableSnapshotMutableIntState,
    val onRemoteSubmit: (String) -> Unit,
    val remoteUrl: MutableState<String>,
    val onLocalSubmit: () -> Unit,
    val onDismiss: () -> Unit
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // When the flags in p2 and the composer both allow skipping, the previously emitted row is
        // kept unchanged.
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val addLabel = stringResource(R.string.add, composer)
            val tab = selectedTab
            val tabIndex = tab.intValue
            val localValid = isLocalValid
            val remoteValid = isRemoteValid
            // Tab 0 uses the remote flag and any other index the local one, so on tab 1 with
            // invalid local input the add button is disabled.
            val enabled = if (tabIndex == 0) remoteValid else localValid
            val cancelLabel = stringResource(android.R.string.cancel, composer)
            composer.startReplaceGroup(1846776334)
            val invalid = composer.changed(tab) or composer.changed(remoteValid) or
                composer.changed(onRemoteSubmit) or composer.changed(remoteUrl) or
                composer.changed(localValid) or composer.changed(onLocalSubmit)
            var onSubmit = composer.rememberedValue()
            // A new submit action is stored only when an input changed or nothing is stored yet,
            // so the row keeps receiving the same instance otherwise.
            if (invalid || onSubmit === Composer.Companion.Empty) {
                val submit = AddBundleSubmitLambda(
                    isRemoteValid,
                    onRemoteSubmit,
                    isLocalValid,
                    onLocalSubmit,
                    selectedTab,
                    remoteUrl
                )
                composer.updateRememberedValue(submit)
                onSubmit = submit
            }
            @Suppress("UNCHECKED_CAST")
            val submitAction = onSubmit as () -> Unit
            composer.end(false)
            LandadexDialogButtonRow(
                addLabel, submitAction, null, cancelLabel, onDismiss, null, null, false, enabled, null,
                composer, 0, 740
            )
        }
        return Unit
    }
}
