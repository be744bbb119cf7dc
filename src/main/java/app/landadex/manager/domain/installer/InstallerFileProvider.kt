package app.landadex.manager.domain.installer

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import app.landadex.manager.data.platform.Filesystem
import java.io.File
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Shares the app's own files (patched and original APKs) with other apps, installers among them,
 * as content URIs that the receiving app is granted to read.
 */
class InstallerFileProvider : FileProvider() {
    companion object : KoinComponent {
        private fun authority(context: Context) = "${context.packageName}.installer.files"

        /** The content URI of a copy of [file] in the installer share folder, shown to the other app under [name]. */
        fun getUriForFile(context: Context, file: File, name: String = file.name): Uri {
            val copy = file.copyTo(get<Filesystem>().installerShareDir.resolve(file.name), overwrite = true)
            return FileProvider.getUriForFile(context, authority(context), copy, name)
        }
    }
}
