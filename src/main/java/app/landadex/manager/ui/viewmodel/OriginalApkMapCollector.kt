/*
 * Turns each list of original APK records into a map from package name to a string of version,
 * path, file size and modified time. The map is then passed downstream.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.original.OriginalApk
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

internal class OriginalApkMapCollector(
    private val downstream: FlowCollector<Map<String, String>>
) : FlowCollector<List<OriginalApk>> {
    override suspend fun emit(value: List<OriginalApk>) {
        downstream.emit(
            value.associate { original ->
                val file = File(original.filePath)
                // Size and time are read from disk on each emit, so the string changes when the
                // file is replaced. A missing file yields 0:0.
                original.packageName to
                    "${original.version}|${original.filePath}|${file.length()}:${file.lastModified()}"
            }
        )
    }
}
