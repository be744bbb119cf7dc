/*
 * Builds the body of a dialog for making an adaptive icon: an instruction badge, a live preview, a
 * reset button that appears only when needed, an image-pick button and a background colour swatch.
 * Every value comes from state holders passed in by the caller. The column reads them during
 * composition and hands them to click and gesture callbacks that write back, and recomposition
 * then redraws the preview. It implements a ColumnScope content lambda, so invoke runs inside a
 * column's scope.
 */
package app.pelbetix.manager.ui.screen.shared

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.protobuf.Utf8
import app.landadex.manager.R
import app.pelbetix.manager.util.LandadexDialogButton
import app.pelbetix.manager.util.getImage
import coil.util._Bitmaps
import com.google.common.collect.Lists
import io.ktor.util.stringResource

/**
 * Holds no state of its own. The scale and offset holders are shared with the preview callbacks
 * and the reset action, so all of them see the same values.
 */
class AdaptiveIconCreatorContent(
    private val foregroundPicker: ManagedActivityResultLauncher<*, *>,
    private val foregroundBitmap: MutableState<Bitmap?>,
    private val backgroundColor: MutableState<String>,
    private val scale: ParcelableSnapshotMutableFloatState,
    private val offsetX: ParcelableSnapshotMutableFloatState,
    private val offsetY: ParcelableSnapshotMutableFloatState,
    private val foregroundUri: MutableState<Uri?>,
    private val showColorPicker: MutableState<Boolean>
) : (@Composable ColumnScope.() -> Unit) {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Making the received ColumnScope the receiver is what allows Modifier.align on the reset
        // button below.
        with(columnScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Utf8.SafeProcessor.InfoBadge(
                text = stringResource(R.string.adaptive_icon_instructions),
                style = InfoBadgeStyle.Primary,
                icon = Lists.getInfo()
            )
            // Reading the state values here subscribes this composition to their changes. The
            // remembered callbacks keep one instance across recompositions and write to the same
            // holders.
            AdaptiveIconPreview(
                bitmap = foregroundBitmap.value,
                backgroundColor = backgroundColor.value,
                scale = scale.floatValue,
                offsetX = offsetX.floatValue,
                offsetY = offsetY.floatValue,
                onScale = remember { ColorPickerScaleLambda(scale, 2) },
                onOffset = remember { HeaderOffsetLambda(offsetX, offsetY, 1) }
            )
            // Shown only when an image is loaded and the transform differs from identity. For
            // example, scale 1 with offsetY 5 shows it, while scale 1 with both offsets 0 hides
            // it.
            if (foregroundBitmap.value != null && (scale.floatValue != 1f || offsetX.floatValue != 0f || offsetY.floatValue != 0f)) {
                TextButton(
                    onClick = remember { HeaderResetLambda(scale, offsetX, offsetY, 1) },
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                ) {}
            }
            LandadexDialogButton(
                text = if (foregroundUri.value == null)
                    stringResource(R.string.adaptive_icon_select_image)
                else
                    stringResource(R.string.adaptive_icon_change_image),
                icon = getImage(),
                onClick = remember(foregroundPicker) { HomeScreenLauncherLambda(foregroundPicker, 8) },
                modifier = Modifier.fillMaxWidth()
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.adaptive_icon_background_color),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    color = LocalDialogTextColor.current,
                    modifier = Modifier.weight(1f)
                )
                Surface(
                    onClick = remember { ConfigStateAction(showColorPicker as MutableState<Any?>, 13) },
                    modifier = Modifier.size(40.dp),
                    shape = CircleShape,
                    color = _Bitmaps.parseColorToRgb(backgroundColor.value).let { (r, g, b) ->
                        Color(r, g, b)
                    },
                    border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline)
                ) {}
            }
        }
        }
    }
}
