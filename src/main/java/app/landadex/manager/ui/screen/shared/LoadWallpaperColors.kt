package app.landadex.manager.ui.screen.shared

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Current home-screen wallpaper's colors, or null when they can't be read.
 *
 * [WallpaperManager.getWallpaperColors] is a blocking Binder call, so it runs on
 * [Dispatchers.IO]. We read the *system* (home screen) wallpaper.
 */
internal suspend fun loadWallpaperColors(context: Context): WallpaperColors? =
    withContext(Dispatchers.IO) {
        // FLAG_SYSTEM picks the home-screen wallpaper, not the lock screen. A null from this call
        // is passed straight through to the caller.
        WallpaperManager.getInstance(context)
            .getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
    }
