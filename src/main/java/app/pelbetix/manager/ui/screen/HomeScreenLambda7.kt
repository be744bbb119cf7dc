/*
 * Starts an activity-result launcher with an input chosen by classId. The input is an APK or MPP
 * MIME type list, a wildcard or image MIME type, a suggested file name for a keystore, settings or
 * logcat export, or null. The launcher's input type is Any?, so the value's type is not checked
 * here against the contract the launcher was registered with.
 */
package app.pelbetix.manager.ui.screen

import androidx.activity.compose.ManagedActivityResultLauncher
import app.pelbetix.manager.ui.viewmodel.ImportExportViewModel
import app.pelbetix.manager.util.APK_FILE_MIME_TYPES
import app.pelbetix.manager.util.MPP_FILE_MIME_TYPES
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

// classId selects which of the merged lambda bodies runs
class HomeScreenLambda7(val launcher: ManagedActivityResultLauncher<Any?, *>, val classId: Int) : Function0<Unit> {

    /**
     * This constructor fixes classId at 6, which is the branch that builds the timestamped logcat
     * file name.
     */
    constructor(launcher: ManagedActivityResultLauncher<Any?, *>, viewModel: ImportExportViewModel) : this(launcher, 6)

    override fun invoke() {
        when (classId) {
            0 -> {
                val apkFileMimeTypes = APK_FILE_MIME_TYPES
                launcher.launch(apkFileMimeTypes)
                return
            }
            1 -> {
                val mppFileMimeTypes = MPP_FILE_MIME_TYPES
                launcher.launch(mppFileMimeTypes)
                return
            }
            2 -> {
                // The wildcard MIME type lets any file be picked.
                launcher.launch("*/*")
                return
            }
            3 -> {
                // The string is a file name rather than a MIME type, as are those in branches 5
                // and 6.
                launcher.launch("Landadex.keystore")
                return
            }
            4 -> {
                launcher.launch("application/json")
                return
            }
            5 -> {
                launcher.launch("landadex_manager_settings.json")
                return
            }
            6 -> {
                // At 14:05 this gives landadex_logcat_YYYY-MM-DD-14:05.log. With minute resolution,
                // two launches in the same minute produce the same name.
                launcher.launch("landadex_logcat_" + DateTimeFormatter.ofPattern("yyyy-MM-dd-HH:mm").format(LocalDateTime.now()) + ".log")
                return
            }
            7 -> {
                // Branches 7 and 9 pass null as the input.
                launcher.launch(null)
                return
            }
            8 -> {
                launcher.launch("image/*")
                return
            }
            9 -> {
                launcher.launch(null)
                return
            }
            10 -> {
                launcher.launch("image/*")
                return
            }
            else -> {
                launcher.launch("image/*")
                return
            }
        }
    }
}
