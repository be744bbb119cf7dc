package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

/**
 * Submit action of the add bundle dialog; tab 0 submits the remote URL, tab 1 the local file.
 */
class AddBundleSubmitLambda(
    val isRemoteValid: Boolean,
    val onRemoteSubmit: (String) -> Unit,
    val isLocalValid: Boolean,
    val onLocalSubmit: () -> Unit,
    val selectedTab: ParcelableSnapshotMutableIntState,
    val remoteUrl: MutableState<String>
) : Function0<Any?> {

    override fun invoke(): Any? {
        val tab = selectedTab.intValue
        // Selected tabs other than 0 and 1 do nothing. Invalid input on a known tab is also a
        // silent no-op rather than an error.
        if (tab != 0) {
            if (tab == 1 && isLocalValid) {
                onLocalSubmit()
            }
        } else if (isRemoteValid) {
            // The URL is read when the button is clicked, so the latest typed text is submitted.
            val value = remoteUrl.value
            onRemoteSubmit(value)
        }
        return Unit
    }
}
