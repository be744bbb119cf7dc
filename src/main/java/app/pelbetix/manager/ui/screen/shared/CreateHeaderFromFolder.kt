/*
 * Builds the light and dark header files from two bitmaps and their scale and offset values,
 * writing them into the chosen folder on the IO dispatcher. The returned path then decides, back
 * on the main thread, between a success toast followed by the created and dismiss callbacks, or a
 * failure toast.
 */
package app.pelbetix.manager.ui.screen.shared

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.pelbetix.manager.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun createHeaderFromFolder(
    context: Context,
    targetFolderUri: Uri,
    lightHeaderBitmap: MutableState<Bitmap?>,
    darkHeaderBitmap: MutableState<Bitmap?>,
    lightScale: androidx.compose.runtime.ParcelableSnapshotMutableFloatState,
    lightOffsetX: androidx.compose.runtime.ParcelableSnapshotMutableFloatState,
    lightOffsetY: androidx.compose.runtime.ParcelableSnapshotMutableFloatState,
    darkScale: androidx.compose.runtime.ParcelableSnapshotMutableFloatState,
    darkOffsetX: androidx.compose.runtime.ParcelableSnapshotMutableFloatState,
    darkOffsetY: androidx.compose.runtime.ParcelableSnapshotMutableFloatState,
    successMessage: String,
    onHeaderCreated: (String) -> Unit,
    onDismiss: () -> Unit,
    failureMessage: String,
) {
    try {
        // Both bitmap states must already hold images. A null one throws at the !! below, and the
        // catch turns that into an error toast instead of a crash.
        val processedHeaderPath = withContext(Dispatchers.IO) {
            createHeaderFiles(
                context = context,
                targetFolderUri = targetFolderUri,
                lightHeaderBitmap = lightHeaderBitmap.value!!,
                lightScale = lightScale.floatValue,
                lightOffsetX = lightOffsetX.floatValue,
                lightOffsetY = lightOffsetY.floatValue,
                darkHeaderBitmap = darkHeaderBitmap.value!!,
                darkScale = darkScale.floatValue,
                darkOffsetX = darkOffsetX.floatValue,
                darkOffsetY = darkOffsetY.floatValue
            )
        }

        withContext(Dispatchers.Main) {
            if (processedHeaderPath != null) {
                context.toast(successMessage)
                // The path is handed to the caller before onDismiss runs, so it is delivered
                // before the dismiss callback fires.
                onHeaderCreated(processedHeaderPath)
                onDismiss()
            } else {
                // A null path means createHeaderFiles produced no header, so neither callback is
                // called.
                context.toast(failureMessage)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            context.toast("Failed to create header: ${e.message}")
        }
    }
}
