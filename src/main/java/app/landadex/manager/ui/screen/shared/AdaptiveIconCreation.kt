package app.landadex.manager.ui.screen.shared

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Run block for adaptive icon creation: shows loading, invokes [createAdaptiveIcons],
 * then either announces and reports the created adaptive icon id or shows the
 * failure message.
 */
internal suspend fun runAdaptiveIconCreation(
    isCreating: MutableState<Boolean>,
    context: Context,
    uri: Uri,
    packageName: String,
    picked: PickedImage,
    background: MutableState<Color>,
    transform: MutableState<ImageTransform>,
    notificationScale: MutableFloatState,
    messages: UserMessages,
    successMessage: String,
    onIconCreated: (String) -> Unit,
    onDismiss: () -> Unit,
    failureMessage: String
) {
    // Set before the suspending call so loading shows for the whole creation.
    isCreating.value = true

    // State values are read once here; edits made while creation runs don't affect this icon.
    val adaptiveIconId = createAdaptiveIcons(
        context,
        uri,
        packageName,
        picked,
        background.value.toArgb(),
        transform.value,
        notificationScale.floatValue
    )

    isCreating.value = false

    // A null id means failure. The dialog then stays open, since onDismiss runs only on success.
    if (adaptiveIconId != null) {
        messages.show(successMessage)
        onIconCreated(adaptiveIconId)
        onDismiss()
    } else {
        messages.show(failureMessage)
    }
}
