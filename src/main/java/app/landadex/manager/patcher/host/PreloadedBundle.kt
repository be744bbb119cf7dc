package app.landadex.manager.patcher.host

import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.util.toLogString
import app.landadex.patcher.patch.Patch
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import kotlin.concurrent.thread
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

/**
 * A bundle whose patches are already loading on a separate thread, before its turn came.
 */
internal class PreloadedBundle(
    val file: File,
    loadPatches: (File) -> Collection<Patch<*>>
) {
    /**
     * Taken when the preload starts, to spot a file that changed before the run asks for it.
     */
    private val stamp = file.stampOf()
    private val started = TimeSource.Monotonic.markNow()

    @Volatile
    var loadedIn = 0L

    val patches: FutureTask<Collection<Patch<*>>> = FutureTask {
        // Set before the task completes, so it holds its final value once get returns.
        loadPatches(file).also { loadedIn = started.elapsedNow().inWholeMilliseconds }
    }

    init {
        // Daemon, so an unfinished preload never keeps the process alive.
        thread(name = "PreloadPatches", isDaemon = true) { patches.run() }
    }

    /**
     * The patches loaded ahead of time, waiting for them if they are still loading;
     * `null` if the file changed on disk since the preload started or the preload failed –
     * then the caller loads the bundle again.
     */
    fun take(logger: Logger): Collection<Patch<*>>? {
        // On a mismatch the pending load keeps running and its result is never used.
        if (file.stampOf() != stamp) {
            logger.info("${file.name} changed since it was loaded ahead, loading it again")
            return null
        }

        // Say in the log when the run has to wait for the preload.
        if (!patches.isDone) logger.info("Waiting for ${file.name}, loading ahead for ${started.elapsedNow().toLogString()}")

        // get blocks until loading ends, and an exception from the loader arrives wrapped in
        // ExecutionException.
        return try {
            patches.get().also {
                logger.info("Loaded ${it.size} patches of ${file.name} ahead in ${loadedIn.toDuration(DurationUnit.MILLISECONDS).toLogString()}")
            }
        } catch (e: ExecutionException) {
            logger.warn("Loading ${file.name} ahead of the run failed, loading it again: ${e.cause}")
            null
        }
    }

    companion object {
        fun File.stampOf() = lastModified() to length()
    }
}
