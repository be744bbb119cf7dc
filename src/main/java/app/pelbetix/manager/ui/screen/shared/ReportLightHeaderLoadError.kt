/*
 * Shows a toast with the exception message when the light header image fails to load.
 */
package app.pelbetix.manager.ui.screen.shared

import android.content.Context
import app.pelbetix.manager.util.toast

suspend fun reportLightHeaderLoadError(context: Context, e: Exception) {
    context.toast("Failed to load image: ${e.message}")
}
