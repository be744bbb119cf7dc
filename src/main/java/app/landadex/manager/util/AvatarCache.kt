package app.landadex.manager.util

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

/** Process-lifetime memory cache of decoded avatar Bitmaps. */
object AvatarCache {
    /**
     * No size bound: entries stay until remove is called.
     */
    private val cache = ConcurrentHashMap<String, Bitmap>()

    /** Accent derived from a bitmap. Cached so the pixel scan runs once per bitmap. */
    class Accent(val color: Color?)

    /**
     * Keyed like cache; set and remove drop the entry so the next accent call rescans.
     */
    private val accents = ConcurrentHashMap<String, Accent>()

    /**
     * Volatile so a directory set by useDiskCache is seen by other threads that later call
     * diskFile.
     */
    @Volatile
    private var diskDir: File? = null

    /**
     * Enables the persistence tier: avatar images are kept as files in [dir]. Files not
     * used for 30 days are deleted in the background.
     */
    fun useDiskCache(dir: File) {
        diskDir = dir
        avatarScope.launch {
            // The L suffix keeps the product in Long: 30 days is 2,592,000,000 ms, which is past
            // Int.MAX_VALUE.
            dir.deleteFilesUnusedFor(30L * 24 * 60 * 60 * 1000)
        }
    }

    /** Disk files are named by the key's [cacheKey], or null while no disk cache is set. */
    internal fun diskFile(key: String): File? = diskDir?.resolve(cacheKey(key))

    fun get(key: String): Bitmap? = cache[key]

    fun set(
        key: String,
        bitmap: Bitmap,
    ) {
        cache[key] = bitmap
        accents.remove(key) // recompute lazily against the new bitmap
    }

    fun remove(key: String) {
        cache.remove(key)
        accents.remove(key)
        // The disk file is kept.
    }

    /**
     * The avatar's dominant colour, memoised — null until the avatar is cached.
     */
    fun accent(key: String): Accent? =
        accents[key]
            ?: cache[key]?.let { bm ->
                Accent(accentColor(bm)).also {
                    accents[key] = it
                    if (cache[key] !== bm) accents.remove(key, it)
                }
            }
}
