package app.landadex.manager.domain.installer

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares the app's own files (patched and original APKs) with other apps, installers among them,
 * as content URIs that the receiving app is granted to read.
 */
class InstallerFileProvider : FileProvider() {
    companion object {
        private fun authority(context: Context) = "${context.packageName}.installer.files"

        /** The content URI of [file], shown to the other app under [name]. */
        fun getUriForFile(context: Context, file: File, name: String = file.name): Uri =
            FileProvider.getUriForFile(context, authority(context), file, name)
    }
}
