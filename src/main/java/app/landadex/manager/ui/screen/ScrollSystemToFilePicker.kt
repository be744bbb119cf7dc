/*
 * Animates the system tab's scroll state to the stored file picker offset, read once when called.
 */
package app.landadex.manager.ui.screen

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

internal suspend fun scrollSystemToFilePicker(
    systemScrollState: ScrollState,
    filePickerScrollTarget: MutableIntState
) {
    systemScrollState.animateScrollTo(
        value = filePickerScrollTarget.intValue,
    )
}
