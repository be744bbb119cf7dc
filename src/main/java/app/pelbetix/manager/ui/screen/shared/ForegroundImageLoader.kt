/*
 * Decodes an image from a content URI into the shared foreground bitmap state. It then resets
 * scale to 1 and both offsets to 0 on the main thread, so a new image starts untransformed. If the
 * data cannot be decoded, BitmapFactory returns null and the state becomes null. An exception
 * while opening or decoding is reported as a toast on the main thread and leaves the state
 * unchanged.
 */
package app.pelbetix.manager.ui.screen.shared

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import app.pelbetix.manager.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ForegroundImageLoader(
    private val context: Context,
    private val uri: Uri,
    private val foregroundBitmap: MutableState<Bitmap?>,
    private val scale: ParcelableSnapshotMutableFloatState,
    private val offsetX: ParcelableSnapshotMutableFloatState,
    private val offsetY: ParcelableSnapshotMutableFloatState
) {
    suspend fun load() {
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()
            foregroundBitmap.value = bitmap
            withContext(Dispatchers.Main) {
                scale.floatValue = 1f
                offsetX.floatValue = 0f
                offsetY.floatValue = 0f
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                context.toast("Failed to load image: ${e.message}")
            }
        }
    }
}
