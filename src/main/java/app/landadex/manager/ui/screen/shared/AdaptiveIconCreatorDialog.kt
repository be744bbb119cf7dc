/*
 * Builds an icon editor dialog: pick an image, choose a background colour, then save into a chosen
 * folder. A picked image is decoded off the main thread and kept as the preview. Save opens the
 * system folder picker. Only when both a folder and an image exist is creation launched with the
 * dialog's shared states. The states are MutableState objects rather than delegates so
 * runAdaptiveIconCreation and the colour setter can read and write them. While isCreating is true,
 * Save is disabled.
 */
package app.landadex.manager.ui.screen.shared

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.util.decodeSampledBitmap
import app.landadex.manager.util.rememberAdaptiveFilePicker
import app.landadex.manager.util.toColorOrNull
import app.landadex.manager.util.toHexString
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Add
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.compose.koinInject

/**
 * Makes a custom launcher icon for [packageName] from a picked image on a background colour. Saving
 * asks for the folder to write it into ([runAdaptiveIconCreation]); [onIconCreated] gets the path of
 * the icon folder written there.
 */
@Composable
fun DialogHostScope.AdaptiveIconCreatorDialog(
    packageName: String,
    onIconCreated: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Shows results as messages, since the dialog has no area of its own for errors.
    val messages: UserMessages = koinInject()
    var picked by remember { mutableStateOf<PickedImage?>(null) }
    val background = remember { mutableStateOf(Color.White) }
    val transform = remember { mutableStateOf(ImageTransform()) }
    // The notification icon is the picture's silhouette filling the whole icon.
    val notificationScale = remember { mutableFloatStateOf(1f) }
    // Disables Save while a creation is running, which keeps two runs from starting.
    val isCreating = remember { mutableStateOf(false) }
    var showColorPicker by remember { mutableStateOf(false) }
    // Resolved during composition because stringResource cannot be called from the picker
    // callbacks.
    val successMessage = stringResource(R.string.adaptive_icon_created)
    val failureMessage = stringResource(R.string.adaptive_icon_failed)
    val imageFailedMessage = stringResource(R.string.adaptive_icon_image_failed)

    // A cancelled pick gives a null uri and changes nothing. A failed decode keeps the previous
    // image and only shows a message.
    val pickImage = rememberAdaptiveFilePicker(arrayOf("image/*")) { uri ->
        if (uri != null) scope.launch {
            val bitmap = withContext(Dispatchers.IO) { runCatching { decodeSampledBitmap(context.contentResolver, uri) }.getOrNull() }
            if (bitmap != null) picked = PickedImage(bitmap) else messages.show(imageFailedMessage)
        }
    }
    // picked is read when the folder comes back, so the image current at that moment is saved.
    val pickFolder = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        val image = picked
        // A cancelled folder picker gives null, and creation does not start.
        if (uri != null && image != null) scope.launch {
            runAdaptiveIconCreation(
                isCreating, context, uri, packageName, image, background, transform, notificationScale,
                messages, successMessage, onIconCreated, onDismiss, failureMessage,
            )
        }
    }

    // An invalid hex string is ignored, but the picker still closes.
    DialogHost(visible = showColorPicker) {
        ColorPickerDialog(
            title = stringResource(R.string.adaptive_icon_background_color),
            currentValue = background.value.toHexString(),
            onValueChange = { hex ->
                hex.toColorOrNull()?.let(AdaptiveIconBackgroundSetter(background))
                showColorPicker = false
            },
            onDismiss = { showColorPicker = false },
        )
    }

    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.adaptive_icon_create),
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.save),
                onPrimaryClick = { pickFolder.launch(null) },
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss,
                primaryEnabled = picked != null && !isCreating.value,
            )
        },
    ) {
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The launcher icon as it will show: the picture on its background.
            Box(
                Modifier
                    .size(AdaptiveIconConfig.LAUNCHER_ICON_SIZE)
                    .clip(CircleShape)
                    .background(background.value),
                contentAlignment = Alignment.Center,
            ) {
                // The image fills the clipped circle, so the preview shows the same crop the
                // circle gives.
                picked?.let { Image(it.image, contentDescription = null, Modifier.fillMaxSize()) }
            }
            // The text switches once an image is picked, and the same picker is used for both.
            AppDialogOutlinedButton(
                text = stringResource(if (picked == null) R.string.adaptive_icon_select_image else R.string.adaptive_icon_change_image),
                onClick = pickImage,
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = MaterialSymbols.Rounded.Add,
            )
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.adaptive_icon_background_color),
                    Modifier.weight(1f),
                    color = dialogTextColor(),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // This swatch is the only way to open the colour picker.
                Box(
                    Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(background.value)
                        .border(2.dp, MaterialTheme.colorScheme.outline, CircleShape)
                        .clickable { showColorPicker = true },
                )
            }
        }
    }
}
