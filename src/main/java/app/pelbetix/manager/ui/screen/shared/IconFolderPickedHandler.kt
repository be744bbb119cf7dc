/*
 * Handles the result of a folder picker. For a non-null URI it launches IO work that writes icon
 * files under a fixed folder tree, then reports the outcome on the main thread. The bitmap, colour
 * and transform are read once at the start, so edits made after the pick do not change the files.
 * On success it toasts, passes the icons folder's absolute path to onIconCreated and then calls
 * onDismiss, in that order.
 */
package app.pelbetix.manager.ui.screen.shared

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import app.pelbetix.manager.util.toast
import io.ktor.http.toFilePath
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IconFolderPickedHandler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val foregroundBitmap: MutableState<Bitmap?>,
    private val backgroundColor: MutableState<String>,
    private val scale: ParcelableSnapshotMutableFloatState,
    private val offsetX: ParcelableSnapshotMutableFloatState,
    private val offsetY: ParcelableSnapshotMutableFloatState,
    private val successMessage: String,
    private val onIconCreated: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val failureMessage: String
) : ((Uri?) -> Unit) {
    override fun invoke(folderUri: Uri?) {
        // A null URI is ignored without any message.
        if (folderUri != null) {
            scope.launch(Dispatchers.IO) {
                try {
                    // Throws if no image is loaded. The outer catch then toasts the exception
                    // message rather than failureMessage.
                    val fgBitmap = foregroundBitmap.value!!
                    val bgColor = backgroundColor.value
                    val scl = scale.floatValue
                    val offX = offsetX.floatValue
                    val offY = offsetY.floatValue
                    val iconPath = withContext(Dispatchers.IO) {
                        try {
                            val baseDir = File(folderUri.toFilePath())
                            val bundlesFolder = File(baseDir, "landadex_branding")
                            // Folders and the .nomedia marker are created only if missing, so
                            // repeated exports reuse the same tree. The .nomedia file tells media
                            // scanners to skip images in this folder.
                            if (!bundlesFolder.exists()) {
                                bundlesFolder.mkdirs()
                            }
                            val nomediaFile = File(bundlesFolder, ".nomedia")
                            if (!nomediaFile.exists()) {
                                nomediaFile.createNewFile()
                            }
                            val iconsFolder = File(bundlesFolder, "landadex_icons")
                            if (!iconsFolder.exists()) {
                                iconsFolder.mkdirs()
                            }
                            // Read once and passed unchanged, with the captured values, to every
                            // createIconsForDensity call.
                            val displayDensity = context.resources.displayMetrics.density
                            for (config in AdaptiveIconConfig.DENSITY_CONFIGS) {
                                createIconsForDensity(
                                    iconsFolder,
                                    config,
                                    fgBitmap,
                                    bgColor,
                                    scl,
                                    offX,
                                    offY,
                                    displayDensity
                                )
                            }
                            // The block yields this path on success, or null after any exception
                            // inside it, and null selects the failureMessage branch below.
                            iconsFolder.absolutePath
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    withContext(Dispatchers.Main) {
                        if (iconPath != null) {
                            context.toast(successMessage)
                            onIconCreated(iconPath)
                            onDismiss()
                        } else {
                            context.toast(failureMessage)
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        context.toast("Failed to create icon: ${e.message}")
                    }
                }
            }
        }
    }
}
