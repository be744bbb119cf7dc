package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.util.NativeLibs

import java.io.File

/** Reads the native-library ABIs present in an installed APK file. */
internal class InstalledApkAbisReader(private val file: File) {
    /**
     * Each reader is bound to one file, and the scan itself is done by NativeLibs.abisOf.
     */
    suspend fun read() = NativeLibs.abisOf(file)
}
