package app.landadex.manager.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

/** Whether the app runs on a TV, where a document picker may be missing. */
fun Context.isAndroidTv(): Boolean =
    getSystemService(UiModeManager::class.java)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
