package app.landadex.manager.domain.repository

import app.landadex.manager.patcher.util.NativeLibs
import java.io.File
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

internal fun copyThroughStaging(source: File, destination: File) {
    val staged = File(destination.path + ".part")
    // Writing to a ".part" sibling first means the destination is only ever replaced by a complete
    // copy; on failure the partial file is removed and the error rethrown.
    try {
        source.copyTo(staged, overwrite = true)
        Files.move(staged.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
    } catch (throwable: Exception) {
        staged.delete()
        throw throwable
    }
}

internal fun stripThroughStaging(source: File, destination: File, remove: List<String>): Boolean {
    val staged = File(destination.path + ".part")
    return try {
        if (!NativeLibs.writeStripped(source, staged, remove)) return false
        Files.move(staged.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
        true
    } catch (throwable: Exception) {
        staged.delete()
        throw throwable
    }
}

internal fun moveIntoPlace(source: File, destination: File) {
    try {
        Files.move(
            source.toPath(),
            destination.toPath(),
            StandardCopyOption.ATOMIC_MOVE,
            StandardCopyOption.REPLACE_EXISTING
        )
    } catch (_: AtomicMoveNotSupportedException) {
        // When the filesystem cannot rename atomically, this falls back to a staged copy.
        copyThroughStaging(source, destination)
    }
}

internal fun retainOriginalApk(source: File, destination: File, consumeSource: Boolean) {
    // When source and destination are the same file, there is nothing to move or copy.
    if (source == destination) return
    if (consumeSource) {
        moveIntoPlace(source, destination)
    } else {
        copyThroughStaging(source, destination)
    }
}
