package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.Composable

/**
 * Holds the arguments for one of the two APK lists; action, context and scope pass unchanged to
 * whichever list is composed.
 */
class ApkManagementLambda(
    private val action: () -> Unit,
    private val context: android.content.Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val classId: Int
) {
    // Id 0 re-composes the original APK list, any other id the patched APK list
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> app.pelbetix.manager.ui.component.landadex.settings.OriginalApksContent(action, context, scope)
            else -> app.pelbetix.manager.ui.component.landadex.settings.PatchedApksContent(action, context, scope)
        }
    }
}
