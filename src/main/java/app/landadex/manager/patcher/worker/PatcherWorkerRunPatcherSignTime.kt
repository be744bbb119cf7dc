/*
 * Moves the patched APK to the output path named in the worker arguments and replaces any file
 * already there.
 */
package app.landadex.manager.patcher.worker

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

fun moveSignedApk(patchedApk: File, args: PatcherWorker.Args) {
    // If the move fails, for example because the source is missing, Files.move throws an
    // exception.
    Files.move(
        patchedApk.toPath(),
        File(args.output).toPath(),
        StandardCopyOption.REPLACE_EXISTING,
    )
}
