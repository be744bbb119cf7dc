/*
 * Exports a local file to a location the user picks in the system save dialog.
 * rememberFileExporter keeps the source path in saveable state and opens the document saver. When
 * a URI comes back, it copies the file in the app scope, shows a success or failure message, and
 * then calls onExported on the main thread. export must record the path before it opens the
 * dialog. rememberApkExporter fixes the APK mime type and its messages.
 */
package app.landadex.manager.ui.screen.shared

import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import app.landadex.manager.R
import app.landadex.manager.util.AppCoroutineScope
import app.landadex.manager.util.exportFileTo
import app.landadex.manager.util.rememberDocumentSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.compose.koinInject
import java.io.File

/**
 * Holder returned by [rememberFileExporter]; open the system save dialog with
 * [export] once a source file is ready. The copy runs in the app coroutine scope,
 * so callers don't need to manage coroutines.
 */
class FileExporter internal constructor(
    private val pendingPath: MutableState<String?>,
    private val saver: (String) -> Unit
) {
    fun export(sourceFile: File, suggestedName: String) {
        // The URI callback reads this path, so it has to be set before the saver opens the dialog.
        pendingPath.value = sourceFile.absolutePath
        saver(suggestedName)
    }
}

@Composable
fun rememberFileExporter(
    mimeType: String,
    @StringRes successMessage: Int,
    @StringRes failureMessage: Int,
    onExported: (Boolean) -> Unit = {}
): FileExporter {
    val context = LocalContext.current.applicationContext
    val userMessages: UserMessages = koinInject()
    val appScope: AppCoroutineScope = koinInject()
    // Lets the remembered onUri call the newest onExported without rebuilding the lambda.
    val latestOnExported = rememberUpdatedState(onExported)
    // rememberSaveable keeps the pending path across activity recreation while the system dialog
    // is in front.
    val pendingPath = rememberSaveable { mutableStateOf<String?>(null) }

    val onUri: (Uri) -> Unit = remember(pendingPath, appScope, context, userMessages, successMessage, failureMessage, latestOnExported) {
        { uri: Uri ->
            val sourcePath = pendingPath.value
            val sourceFile = sourcePath?.let { File(it) }
            // The path is cleared before copying, so a repeated URI without a new export call
            // copies nothing.
            pendingPath.value = null
            sourceFile?.let {
                appScope.launch {
                    val ok = context.exportFileTo(it, uri)
                    userMessages.show(if (ok) successMessage else failureMessage)
                    // onExported runs on the main thread, whatever dispatcher the copy used.
                    withContext(Dispatchers.Main) {
                        latestOnExported.value.invoke(ok)
                    }
                }
            }
        }
    }

    val saver = rememberDocumentSaver(mimeType, onUri)
    // The FileExporter is rebuilt only when the saver changes, and it shares the same pendingPath
    // state.
    return remember(saver) { FileExporter(pendingPath, saver) }
}

@Composable
fun rememberApkExporter(onExported: (Boolean) -> Unit = {}): FileExporter =
    rememberFileExporter(
        mimeType = "application/vnd.android.package-archive",
        successMessage = R.string.save_apk_success,
        failureMessage = R.string.saved_app_export_failed,
        onExported = onExported
    )
