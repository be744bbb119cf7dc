/*
 * Decodes an image from a content URI into the dark header bitmap state and then resets that
 * header's zoom and pan to the identity transform on the main thread. Any exception is shown as a
 * toast instead.
 */
package app.pelbetix.manager.ui.screen.shared

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.pelbetix.manager.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadDarkHeaderImage(
    context: Context,
    uri: Uri,
    darkHeaderBitmap: MutableState<Bitmap?>,
    darkScale: androidx.compose.runtime.ParcelableSnapshotMutableFloatState,
    darkOffsetX: androidx.compose.runtime.ParcelableSnapshotMutableFloatState,
    darkOffsetY: androidx.compose.runtime.ParcelableSnapshotMutableFloatState,
) {
    try {
        val inputStream = context.contentResolver.openInputStream(uri)
        // If the stream is null or the data cannot be decoded, decodeStream returns null, and that
        // null is stored as the bitmap.
        val bitmap = android.graphics.BitmapFactory.decodeStream(inputStream)
        inputStream?.close()
        darkHeaderBitmap.value = bitmap

        withContext(Dispatchers.Main) {
            // Reset the transform for the newly loaded image
            darkScale.floatValue = 1f
            darkOffsetX.floatValue = 0f
            darkOffsetY.floatValue = 0f
        }
    } catch (e: Exception) {
        // This also catches openInputStream failures, such as a missing file or a denied
        // permission.
        withContext(Dispatchers.Main) {
            context.toast("Failed to load image: ${e.message}")
        }
    }
}
