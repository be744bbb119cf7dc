/*
 * Builds the action row of the add-bundle dialog, whose add action submits either the remote URL
 * or the local selection depending on the active tab. The row also receives the active tab's
 * validity value, and the cancel label is paired directly with onDismiss.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.currentComposer
import androidx.room.util.DBUtil
import androidx.sqlite.SQLite
import app.landadex.manager.R

@Composable
fun LandadexAddBundleDialogContent(
    selectedTab: ParcelableSnapshotMutableIntState,
    remoteUrl: MutableState<String>,
    isRemoteValid: Boolean,
    isLocalValid: Boolean,
    onRemoteSubmit: (String) -> Unit,
    onLocalSubmit: () -> Unit,
    onDismiss: () -> Unit
) {
    // Read once and shared by both string lookups and the row call.
    val composer = currentComposer as ComposerImpl
    SQLite.LandadexDialogButtonRow(
        DBUtil.stringResource(R.string.add, composer),
        {
            // Tab 0 submits remote and tab 1 submits local; other indexes do nothing, and each
            // branch rechecks validity so an invalid input is never submitted.
            when (selectedTab.intValue) {
                0 -> {
                    if (isRemoteValid) {
                        onRemoteSubmit(remoteUrl.value)
                    }
                }

                1 -> {
                    if (isLocalValid) {
                        onLocalSubmit()
                    }
                }
            }
        },
        null,
        DBUtil.stringResource(android.R.string.cancel, composer),
        onDismiss,
        null,
        null,
        false,
        if (selectedTab.intValue == 0) isRemoteValid else isLocalValid,
        null,
        composer,
        0,
        740
    )
}
