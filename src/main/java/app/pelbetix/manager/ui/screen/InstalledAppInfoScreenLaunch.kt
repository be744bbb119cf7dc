/*
 * Suspending wrapper that starts the intent through a Compose activity-result launcher, whose
 * callback receives the result.
 */
package app.pelbetix.manager.ui.screen

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher

suspend fun launchIntent(activityResultLauncher: ManagedActivityResultLauncher<Intent, *>, intent: Intent) {
    activityResultLauncher.launch(intent)
}
