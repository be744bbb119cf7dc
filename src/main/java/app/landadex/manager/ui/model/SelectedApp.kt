package app.landadex.manager.ui.model

import java.io.File

/**
 * The app a patch run starts from: its package, version and where its APK is.
 */
sealed class SelectedApp {
    abstract val packageName: String
    abstract val version: String?
    abstract val versionCode: Long?

    /**
     * An APK (or split archive) [file] on this device. A [temporary] file is a copy made for the
     * run and is deleted once the run lets go of it; [fromInstalled] marks a copy of an installed
     * app.
     */
    data class Local(
        override val packageName: String,
        override val version: String?,
        override val versionCode: Long?,
        val file: File,
        val temporary: Boolean,
        val fromInstalled: Boolean = false,
    ) : SelectedApp()
}
