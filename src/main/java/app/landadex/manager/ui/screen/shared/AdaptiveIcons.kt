package app.landadex.manager.ui.screen.shared

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import androidx.documentfile.provider.DocumentFile
import app.landadex.manager.util.getOrCreateFile
import app.landadex.manager.util.pickedFolder
import app.landadex.manager.util.toFilePath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The visible part of a 108dp adaptive icon layer: the 66dp safe zone in its middle. */
private const val SAFE_ZONE_FRACTION = 66f / 108f

/**
 * Writes the custom icon made from [picked] into the folder [uri] (a picked folder): a folder named by
 * [AdaptiveIconConfig.iconFolderName] holding, per launcher density, the foreground (the picture framed by
 * [transform] inside the safe zone) and background (solid [backgroundColor]) layers, and per notification
 * density a white silhouette of the picture filling [notificationScale] of the icon. Returns the created
 * folder's path, which names the icon set, or null when it could not be written.
 */
internal suspend fun createAdaptiveIcons(
    context: Context,
    uri: Uri,
    packageName: String,
    picked: PickedImage,
    backgroundColor: Int,
    transform: ImageTransform,
    notificationScale: Float
): String? = withContext(Dispatchers.IO) {
    try {
        val root = pickedFolder(context, uri) ?: return@withContext null
        val folder = root.subfolder(AdaptiveIconConfig.iconFolderName(packageName)) ?: return@withContext null

        AdaptiveIconConfig.DENSITY_CONFIGS.forEach { density ->
            val dir = folder.subfolder(density.folderName) ?: return@withContext null
            val size = density.size
            val safeZone = size * SAFE_ZONE_FRACTION
            val inset = (size - safeZone) / 2f
            val foreground = drawPicture(picked, transform, size, Rect(inset, inset, inset + safeZone, inset + safeZone), null)
            val background = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(backgroundColor) }
            if (!context.writePng(dir, "ic_launcher_foreground.png", foreground)) return@withContext null
            if (!context.writePng(dir, "ic_launcher_background.png", background)) return@withContext null
        }

        // Status bar icons are drawn as a white mask of the picture's opaque pixels.
        val white = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            colorFilter = PorterDuffColorFilter(android.graphics.Color.WHITE, PorterDuff.Mode.SRC_IN)
        }
        AdaptiveIconConfig.NOTIFICATION_DENSITY_CONFIGS.forEach { density ->
            val dir = folder.subfolder(density.folderName) ?: return@withContext null
            val size = density.size
            val frame = size * notificationScale.coerceIn(0f, 1f)
            val inset = (size - frame) / 2f
            val icon = drawPicture(picked, ImageTransform(), size, Rect(inset, inset, inset + frame, inset + frame), white)
            if (!context.writePng(dir, "ic_notification.png", icon)) return@withContext null
        }

        folder.uri.toFilePath()
    } catch (e: Exception) {
        Log.e("Landadex Manager", "Failed to create adaptive icons", e)
        null
    }
}

/** A [size]-square transparent bitmap with the picture's content fitted into [viewport] as [transform] frames it. */
private fun drawPicture(picked: PickedImage, transform: ImageTransform, size: Int, viewport: Rect, paint: Paint?): Bitmap {
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val placed = transform.place(
        offsetScale = Size(viewport.width, viewport.height),
        viewport = viewport,
        imageSize = IntSize(picked.bitmap.width, picked.bitmap.height),
        coverScalePad = picked.content,
    )
    Canvas(bitmap).drawBitmap(
        picked.bitmap,
        null,
        RectF(placed.left, placed.top, placed.right, placed.bottom),
        paint ?: Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    )
    return bitmap
}

private fun DocumentFile.subfolder(name: String): DocumentFile? =
    findFile(name)?.takeIf { it.isDirectory } ?: createDirectory(name)

/** Writes [bitmap] as the PNG [name] in [dir], replacing what was there; false when it could not. */
private fun Context.writePng(dir: DocumentFile, name: String, bitmap: Bitmap): Boolean {
    val file = dir.getOrCreateFile("image/png", name) ?: return false
    val out = contentResolver.openOutputStream(file.uri, "wt") ?: return false
    return out.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
