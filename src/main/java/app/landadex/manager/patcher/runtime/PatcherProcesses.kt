package app.landadex.manager.patcher.runtime

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.ForegroundInfo
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.patcher.PatchPipeline
import app.landadex.manager.patcher.PatchRequest
import app.landadex.manager.patcher.PatchingListener
import app.landadex.manager.patcher.host.HostCommand
import app.landadex.manager.patcher.host.HostEvent
import app.landadex.manager.patcher.logger.LogLevel
import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.patch.PatchBundle
import app.landadex.manager.patcher.runtime.jvm.JvmInstallation
import app.landadex.manager.patcher.runtime.jvm.JvmLaunch
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import java.io.File
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Runs patch requests: in the app's own process, or in the patcher process ([PatcherService]) with
 * ART or the embedded JVM, talking to its host over two pipes of JSON lines ([HostCommand] in,
 * [HostEvent] out).
 */
class PatcherProcesses(
    private val app: Application,
    private val prefs: PreferencesManager,
    private val jvm: JvmInstallation,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** A patcher process started ahead of the run, with the VM it was started for. */
    private var ahead: Pair<PatcherVm, Deferred<PatcherProcess>>? = null

    /**
     * Starts the patcher process now when the settings run patches in one, so it is ready when
     * patching begins.
     */
    fun startAhead() {
        scope.launch {
            val vm = PatcherVm.of(prefs, jvm)
            if (vm == PatcherVm.InProcess) return@launch
            synchronized(this@PatcherProcesses) {
                if (ahead?.second?.isActive == true || ahead?.second?.isCompleted == true) return@launch
                ahead = vm to async { start(vm) }
            }
        }
    }

    /** The process started ahead for [vm], if it started well; otherwise a new one. */
    private suspend fun processFor(vm: PatcherVm): PatcherProcess {
        val taken = synchronized(this) { ahead.also { ahead = null } }
        if (taken != null) {
            val (aheadVm, deferred) = taken
            val process = runCatching { deferred.await() }.getOrNull()
            if (aheadVm == vm && process != null && process.isAlive()) return process
            process?.close()
        }
        return start(vm)
    }

    /**
     * Runs the request in [requestFile] on [vm] and reports to [logger] and [listener]. [bundles]
     * are loaded ahead by the host while it starts; [foreground] holds the patcher process in the
     * foreground. Throws when the run fails or the process ends.
     */
    suspend fun run(
        requestFile: File,
        bundles: List<String>,
        vm: PatcherVm,
        foreground: ForegroundInfo,
        logger: Logger,
        listener: PatchingListener,
    ) {
        if (vm == PatcherVm.InProcess) return runInProcess(requestFile, logger, listener)

        val process = processFor(vm)
        try {
            // The process stays in the foreground while it patches.
            runCatching { ContextCompat.startForegroundService(app, PatcherService.foregroundIntent(app, foreground)) }
                .onFailure { Log.w(TAG, "Could not start the patcher process in the foreground", it) }

            val logged = mutableListOf<String>()
            if (!process.awaitStartedEvent(logged)) {
                logged.forEach(logger::warn)
                throw process.ended()
            }
            logged.forEach(logger::info)
            process.send(HostCommand.Preload(bundles))
            process.send(HostCommand.Run(requestFile.absolutePath))
            process.forward(logger, listener)
        } finally {
            withContext(NonCancellable) {
                process.close()
                process.installed?.let { installed ->
                    withTimeoutOrNull(AOT_RECORD_TIMEOUT) { process.awaitRecordExit() }
                    process.closeInstallation(installed)
                }
                withTimeoutOrNull(PROCESS_GONE_TIMEOUT) {
                    process.awaitGone(app.getSystemService(ActivityManager::class.java)!!)
                }
            }
        }
    }

    /** Runs the request with the pipeline in this process. */
    private suspend fun runInProcess(requestFile: File, logger: Logger, listener: PatchingListener) =
        withContext(Dispatchers.Default) {
            val request = Json.decodeFromString(PatchRequest.serializer(), requestFile.readText())
            PatchPipeline(request, logger, listener) { bundle ->
                PatchBundle.Loader.patches(PatchBundle(bundle.patchesFile))
            }.run()
        }

    /** Binds the patcher service and starts its host on [vm]. */
    private suspend fun start(vm: PatcherVm): PatcherProcess {
        val connection = PatcherConnection()
        val service = bindPatcherService(connection, app)
        val commands = ParcelFileDescriptor.createPipe()
        val events = ParcelFileDescriptor.createPipe()
        try {
            var installed: JvmInstallation.Installed? = null
            val started = withContext(Dispatchers.IO) {
                when (vm) {
                    is PatcherVm.Jvm -> {
                        val installation = jvm.install().also { installed = it }
                        service.startJvm(launchOf(installation, vm.heapLimitMb), commands[0], events[1])
                    }
                    else -> service.startArt(commands[0], events[1])
                }
            } ?: throw PatcherKilledException("the patcher host did not start", false)
            return PatcherProcess(started, readEvents(events[0]), commands[1], connection, installed)
        } catch (t: Throwable) {
            commands[1].close()
            events[0].close()
            runCatching { app.unbindService(connection) }
            throw t
        } finally {
            // The host holds its own copies now.
            commands[0].close()
            events[1].close()
        }
    }

    /** The command that starts the host in the embedded JVM. */
    private fun launchOf(installation: JvmInstallation.Installed, heapLimitMb: Int) = JvmLaunch(
        command = installation.command,
        environment = installation.environment,
        options = buildList {
            add("-cp")
            add(installation.hostJar.path)
            add("-Djava.io.tmpdir=${installation.aotDir.path}")
            when {
                // The cache recorded by an earlier run, or a recording for the next ones.
                installation.aotCache.isFile -> add("-XX:AOTCache=${installation.aotCache.path}")
                !installation.aotFailed.exists() -> add("-XX:AOTCacheOutput=${installation.aotStaging.path}")
            }
        },
        mainClass = HOST_MAIN_CLASS,
        heapLimitMb = heapLimitMb,
    )

    /** Reads the host's events, one JSON line each, until the pipe closes. */
    private fun readEvents(events: ParcelFileDescriptor): ReceiveChannel<HostEvent> {
        val channel = Channel<HostEvent>(Channel.UNLIMITED)
        thread(name = "PatcherEvents", isDaemon = true) {
            try {
                ParcelFileDescriptor.AutoCloseInputStream(events).bufferedReader().useLines { lines ->
                    lines.filter { it.isNotBlank() }.forEach { line ->
                        val event = runCatching { HostEvent.decode(line) }
                            .getOrElse { HostEvent.Log(LogLevel.WARN, line) }
                        channel.trySend(event)
                    }
                }
            } catch (_: Exception) {
                // The pipe broke: the host is gone.
            } finally {
                channel.close()
            }
        }
        return channel
    }

    /** A started patcher host. */
    inner class PatcherProcess(
        val started: HostStarted,
        val events: ReceiveChannel<HostEvent>,
        private val commands: ParcelFileDescriptor,
        private val connection: PatcherConnection,
        val installed: JvmInstallation.Installed?,
    ) {
        /** How the JVM ended, when it did. */
        var jvmEnded: HostEvent.JvmEnded? = null

        private val writer = ParcelFileDescriptor.AutoCloseOutputStream(commands).bufferedWriter()
        private var closed = false

        /** Whether the host's process is still running. */
        fun isAlive(): Boolean = !closed && File("/proc/${started.jvmPid}").exists()

        fun send(command: HostCommand) {
            writer.write(HostCommand.encode(command))
            writer.newLine()
            writer.flush()
        }

        /** Hands the host's events on until the run finishes; throws its failure. */
        suspend fun forward(logger: Logger, listener: PatchingListener) {
            for (event in events) when (event) {
                is HostEvent.Log -> logger.log(event.level, event.message)
                is HostEvent.TaskProgress -> listener.taskProgress(event.task, event.done, event.total)
                is HostEvent.SplitPreparation -> listener.splitPreparation(event.event)
                HostEvent.PatchesStarted -> listener.patchesStarted()
                is HostEvent.PatchExecuting -> listener.patchExecuting(event.name)
                HostEvent.StepCompleted -> listener.stepCompleted()
                is HostEvent.PatchFailed -> listener.patchFailed(event.name.orEmpty(), event.stackTrace)
                is HostEvent.PatchSucceeded -> listener.patchSucceeded(event.name)
                is HostEvent.PatchesFinished -> listener.patchesFinished(event.count)
                is HostEvent.JvmEnded -> jvmEnded = event
                HostEvent.Started -> Unit
                is HostEvent.Finished -> {
                    val failure = event.failure ?: return
                    throw if (failure.outOfMemory) HeapExhaustedException(started.heapLimitMb, failure.stackTrace)
                    else PatcherFailureException(failure.stackTrace)
                }
            }
            throw ended()
        }

        /** Why the host is gone before it finished. */
        fun ended(): PatcherKilledException {
            val ended = jvmEnded
            return if (ended != null) {
                PatcherKilledException("the JVM ${ended.describe()}" + ended.output.joinToString("") { "\n$it" }, ended.crashed)
            } else {
                PatcherKilledException("the patcher process ended unexpectedly", false)
            }
        }

        /**
         * Keeps the AOT cache the JVM recorded on exit; a recording that produced nothing is marked
         * failed, so later runs don't record again.
         */
        suspend fun finishAotRecord(installed: JvmInstallation.Installed) = withContext(Dispatchers.IO) {
            val staging = installed.aotStaging
            when {
                installed.aotCache.isFile -> Unit
                staging.isFile && staging.length() > 0 -> if (!staging.renameTo(installed.aotCache)) staging.delete()
                else -> {
                    staging.delete()
                    installed.aotFailed.createNewFile()
                }
            }
        }

        /** The states of the threads of process [pid], by thread name, in thread id order. */
        suspend fun jvmThreadStates(pid: Int): List<Pair<String, String>> = withContext(Dispatchers.IO) {
            File("/proc/$pid/task").listFiles().orEmpty()
                .sortedWith(JvmThreadDirOrder())
                .mapNotNull { dir ->
                    // The stat line reads `tid (name) S ...`: the state follows the name's parenthesis.
                    val stat = runCatching { dir.resolve("stat").readText() }.getOrNull() ?: return@mapNotNull null
                    val name = stat.substringAfter('(').substringBeforeLast(')')
                    val state = stat.substringAfterLast(')').trim().substringBefore(' ')
                    name to state
                }
        }

        fun close() {
            if (closed) return
            closed = true
            runCatching { writer.close() }
            events.cancel()
            runCatching { app.unbindService(connection) }
        }
    }

    /** The connection to the patcher service, resuming [continuation] once bound. */
    inner class PatcherConnection : ServiceConnection {
        var continuation: CancellableContinuation<IPatcherService>? = null

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            continuation?.takeIf { it.isActive }?.resume(IPatcherService.Stub.asInterface(binder))
            continuation = null
        }

        override fun onServiceDisconnected(name: ComponentName) {
            fail("was disconnected")
        }

        override fun onBindingDied(name: ComponentName) {
            fail("died")
        }

        override fun onNullBinding(name: ComponentName) {
            fail("gave no binder")
        }

        fun fail(reason: String) {
            continuation?.takeIf { it.isActive }
                ?.resumeWithException(PatcherKilledException("the patcher service $reason", false))
            continuation = null
        }
    }

    companion object {
        private const val TAG = "Landadex Manager"

        /** The host's entry point in the patcher host jar the embedded JVM runs. */
        const val HOST_MAIN_CLASS = "app.landadex.manager.patcher.host.HostMainKt"

        val PROCESS_GONE_POLL = 100.milliseconds
        val EXIT_RECORD_POLL = 200.milliseconds
        private val PROCESS_GONE_TIMEOUT = 5.seconds
        private val AOT_RECORD_TIMEOUT = 30.seconds
    }
}
