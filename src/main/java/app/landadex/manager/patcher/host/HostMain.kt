package app.landadex.manager.patcher.host

import app.landadex.manager.patcher.PatchPipeline
import app.landadex.manager.patcher.PatchRequest
import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.runtime.heapLimitMebibytes
import app.landadex.manager.util.bytesToMebibytes
import app.landadex.manager.util.toLogString
import app.landadex.patcher.patch.Patch
import kotlin.system.exitProcess
import kotlin.time.TimeSource
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Entry point of the isolated JVM process. Reads [HostCommand]s line by line and runs the pipeline
 * against the host logger, which forwards everything over the event pipe.
 *
 * Exit codes: 0 — the run ended and a [HostEvent.Finished] was sent (it may carry a failure),
 * 1 — opening or writing the event pipe failed.
 */
fun serveRun(
    commandsPath: String,
    eventsPath: String,
    oldGenerationTrigger: GcClock?,
    loadPatches: (File) -> Collection<Patch<*>>
): Nothing {
    val exitCode = try {
        // Opening the event pipe can throw an IOException here, which ends the process with code 1
        // before any event is sent.
        HostEvents(FileOutputStream(eventsPath)).use { events ->
            events.send(HostEvent.Started)

            // The bundle classes and their libraries print to the standard streams themselves –
            // all of it goes to the events.
            System.setOut(events.printer())
            // From here on, output printed by any thread ends up as events.
            System.setErr(events.printer())

            // A preload command starts loading bundles ahead, the run command ends the loop.
            var preloaded: Map<String, PreloadedBundle> = emptyMap()
            // A later Preload replaces the map, and bundles from the earlier one keep loading on
            // their own daemon threads.
            File(commandsPath).bufferedReader().use { messages ->
                for (line in messages.lineSequence()) {
                    when (val command = HostCommand.decode(line)) {
                        is HostCommand.Preload ->
                            preloaded = command.bundles.associateWith { path ->
                                PreloadedBundle(File(path), loadPatches)
                            }
                        is HostCommand.Run -> {
                            command.run(preloaded, oldGenerationTrigger, loadPatches, events)
                            // Commands after Run are never read.
                            break
                        }
                    }
                }
            }

            // This is 0 even when the run failed, because the failure travels inside Finished.
            0
        }
    } catch (_: IOException) {
        1
    }

    // exitProcess ends the VM even while other threads are still running.
    exitProcess(exitCode)
}

internal fun HostCommand.Run.run(
    preloaded: Map<String, PreloadedBundle>,
    oldGenerationTrigger: GcClock?,
    loadPatches: (File) -> Collection<Patch<*>>,
    events: HostEvents
) {
    events.logger.info(vmDescription())
    val fileNameEncoding = System.getProperty("sun.jnu.encoding")
    // The property may be absent, and then no warning is logged.
    if (fileNameEncoding != null && !fileNameEncoding.equals(Charsets.UTF_8.name(), ignoreCase = true)) {
        events.logger.warn(
            "File names are read as $fileNameEncoding, " +
                "files with other characters in their path cannot be opened"
        )
    }

    events.watchForStalls()
    if (oldGenerationTrigger != null) events.watchForGcOverhead(oldGenerationTrigger)

    // Any Throwable, including an unreadable request file, becomes the failure, so Finished is
    // still sent.
    val failure = runCatching {
        val request = Json.decodeFromString(
            PatchRequest.serializer(),
            File(requestFile).readText()
        )
        runBlocking {
            PatchPipeline(
                request = request,
                logger = events.logger,
                listener = events.listener,
                loadPatches = { patchBundle ->
                    // A bundle loaded ahead of the run is taken from the preload, waiting for it
                    // if needed. Otherwise (not preloaded, changed on disk, or the preload failed)
                    // it loads here.
                    val ahead = preloaded[patchBundle.patchesFile]
                    ahead?.take(events.logger) ?: loadLogged(File(patchBundle.patchesFile), loadPatches, events.logger)
                }
            ).run()
        }
    }.exceptionOrNull()

    events.send(HostEvent.Finished(failure?.let(HostEvent::Failure)))
}

/**
 * Loads a bundle's patches and logs how many there were and how long that took.
 */
fun loadLogged(
    bundle: File,
    loadPatches: (File) -> Collection<Patch<*>>,
    logger: Logger
): Collection<Patch<*>> {
    val started = TimeSource.Monotonic.markNow()
    return loadPatches(bundle).also {
        logger.info("Loaded ${it.size} patches of ${bundle.name} in ${started.elapsedNow().toLogString()}")
    }
}

/**
 * One log line describing the VM that runs the patch: name, version, architecture, cores and
 * the file name encoding.
 */
fun vmDescription(): String {
    // Absent properties show as "?" instead of "null".
    fun property(key: String) = System.getProperty(key) ?: "?"

    return buildString {
        append("Host VM: ").append(property("java.vm.name"))
        append(' ').append(property("java.vm.version"))
        append(" (").append(property("java.vm.info")).append(')')
        append(" arch=").append(property("os.arch"))
        append(" cores=").append(Runtime.getRuntime().availableProcessors())
        append(" filenames=").append(property("sun.jnu.encoding"))
    }
}

/**
 * A snapshot of all threads sorted by name, with the heap usage and at most 40 frames per thread.
 */
fun threadDump(): String = buildString {
    append("Threads, heap=${heapUsedMebibytes()}MB/${heapLimitMebibytes()}MB:")
    Thread.getAllStackTraces().entries
        .sortedBy { it.key.name }
        .forEach { (thread, stack) ->
            append("\n\"").append(thread.name).append("\" ").append(thread.state)
            if (thread.isDaemon) append(" daemon")
            // With 55 frames, 40 are listed, followed by "... 15 more".
            stack.take(40).forEach { frame -> append("\n    at ").append(frame) }
            if (stack.size > 40) append("\n    ... ").append(stack.size - 40).append(" more")
        }
}

fun heapUsedMebibytes(): Long {
    val runtime = Runtime.getRuntime()
    // This counts only the heap committed so far, so 512 MB total with 200 MB free gives about 312
    // MB.
    return bytesToMebibytes(runtime.totalMemory() - runtime.freeMemory())
}
