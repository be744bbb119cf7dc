package app.landadex.manager.patcher.runtime

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.ParcelFileDescriptor
import android.os.Process
import android.util.Log

import androidx.core.app.ServiceCompat
import androidx.core.content.IntentCompat
import androidx.work.ForegroundInfo

import app.landadex.manager.patcher.host.HostEvent
import app.landadex.manager.patcher.host.serveRun
import app.landadex.manager.patcher.patch.PatchBundle
import app.landadex.manager.patcher.runtime.jvm.EmbeddedJvm
import app.landadex.manager.patcher.runtime.jvm.JvmLaunch

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

import kotlin.concurrent.thread
import kotlin.system.exitProcess

/**
 * The patcher host process.
 */
class PatcherService : Service() {
    private var started = false
    private fun claim() {
        check(!started) { "The patcher runs once per process" }
        started = true
    }

    private val binder =
        object : IPatcherService.Stub() {
            /** Patches in this process with Android's ART. */
            @Synchronized
            override fun startArt(
                commands: ParcelFileDescriptor,
                events: ParcelFileDescriptor,
            ): HostStarted {
                claim()
                // Only the JVM path needs a heap -Xmx.
                hostArgs(commands, events).also { (commands, events) ->
                    thread(name = "PatcherHost") {
                        // Patching runs on its own thread, so startArt returns while patching is
                        // still under way.
                        serveRun(commands, events, null) { bundle -> PatchBundle.Loader.patches(PatchBundle(bundle.path)) }
                    }
                }
                // jvmPid keeps its default of pid, since patching runs in this process.
                return HostStarted(pid = Process.myPid(), heapLimitMb = heapLimitMebibytes())
            }

            /** Patches in a separate embedded JVM process. */
            @Synchronized
            override fun startJvm(
                launch: JvmLaunch,
                commands: ParcelFileDescriptor,
                events: ParcelFileDescriptor,
            ): HostStarted {
                claim()
                // Use the given heap size and JIT options for the host VM.
                val options = buildList {
                    add("-Xmx${launch.heapLimitMb}m")
                    // -Xms is capped at 512 MiB and never exceeds -Xmx: a 384 limit gives
                    // -Xms384m, a 2048 limit gives -Xms512m.
                    add("-Xms${minOf(512, launch.heapLimitMb)}m")
                    if (!Process.is64Bit()) add("-XX:ReservedCodeCacheSize=64m")
                    addAll(launch.options)
                }
                val jvmPid =
                    startProcess(
                        args = launch.command + options + launch.mainClass,
                        environment = launch.environment,
                        commands = commands,
                        events = events,
                    )
                return HostStarted(pid = Process.myPid(), heapLimitMb = launch.heapLimitMb, jvmPid = jvmPid)
            }
        }

    /**
     * Turn the parcel descriptors into /proc paths.
     * Each one is detached, so it stays open for the host.
     */
    private fun hostArgs(
        commands: ParcelFileDescriptor,
        events: ParcelFileDescriptor,
    ): List<String> =
        listOf(
            "/proc/self/fd/${commands.detachFd()}",
            "/proc/self/fd/${events.detachFd()}",
        )

    /**
     * Spawn the embedded JVM from the prepared command and wait for it on a background thread; once it exits, send a JvmEnded and end this process.
     * Returns the JVM's pid; a launch failure is thrown as IllegalStateException.
     */
    private fun startProcess(
        args: List<String>,
        environment: Map<String, String>,
        commands: ParcelFileDescriptor,
        events: ParcelFileDescriptor,
    ): Int {
        // Kept to report the JVM's end after the originals are closed below
        val ownedPipes = events.dup()
        // The write end is handed to the JVM at spawn; the read end is drained by JvmOutput.
        val capture = ParcelFileDescriptor.createPipe()
        val captureRead = capture[0]
        val captureWrite = capture[1]

        val fds =
            intArrayOf(
                commands.fd,
                events.fd,
            )
        val pidFuture = CompletableFuture<Int>()
        // Reading starts here, before the spawn, and goes on until the write end closes.
        val capturedOutput = JvmOutput(captureRead)

        thread(name = "PatcherJvm") {
            val pid =
                try {
                    // The two descriptors follow the main class as /proc/self/fd paths, so the JVM
                    // receives them as program arguments.
                    EmbeddedJvm.spawn(args + fds.map { "/proc/self/fd/$it" }, environment, fds, captureWrite.fd)
                } catch (t: Throwable) {
                    // endWith will not run on this path, so the duplicate is closed here.
                    ownedPipes.close()
                    pidFuture.completeExceptionally(t)
                    return@thread
                }
            pidFuture.complete(pid)
            // A non-positive pid means nothing to wait for; the caller turns it into an error.
            if (pid <= 0) {
                ownedPipes.close()
                return@thread
            }
            // waitProcess blocks until the JVM exits, and endWith never returns.
            endWith(ownedPipes, EmbeddedJvm.waitProcess(pid), capturedOutput)
        }

        try {
            // The spawn thread completes or fails the future on every path before it waits on the
            // JVM.
            val pid = pidFuture.get() // the thread above never hangs before completing it
            if (pid > 0) return pid
            // A non-positive pid is a negated errno from native code.
            error("The patcher JVM did not start (errno ${-pid})")
        } catch (e: ExecutionException) {
            // A bubbled-up startup failure (Throwable captured above).
            throw IllegalStateException("The patcher JVM did not start", e.cause)
        } finally {
            // The spawn is done, so this side's copies are no longer needed
            captureWrite.close()

            // After the spawn the JVM needs none of this side's originals; ownedPipes keeps events
            // open for the JvmEnded report.
            commands.close()
            events.close()
        }
    }

    /** Gets the JVM output and the exit code, then tells the manager process and shuts itself down. */
    private fun endWith(
        events: ParcelFileDescriptor,
        exitCode: Int,
        output: JvmOutput,
    ): Nothing {
        if (exitCode != 0) Log.w("EmbeddedJvm", "The patcher JVM ended with $exitCode")
        // tail() waits up to one second for the output reader to finish.
        val ended = HostEvent.JvmEnded(exitCode, output.tail())
        // The writer closes the duplicate when done, and runCatching keeps a failed write from
        // stopping the exit below.
        ParcelFileDescriptor.AutoCloseOutputStream(events).bufferedWriter().use { writer ->
            runCatching {
                writer.write(HostEvent.encode(ended))
                writer.newLine()
            }
        }
        // This process exits with the JVM's exit code.
        exitProcess(exitCode)
    }

    /**
     * The JVM's captured output as a bounded tail.
     * Every line is logged as it arrives, 30 lines remain for the JvmEnded report.
     */
    private class JvmOutput(captureRead: ParcelFileDescriptor) {
        private val lines = ArrayDeque<String>()
        private val reader =
            thread(name = "PatcherJvmOutput", isDaemon = true) {
                ParcelFileDescriptor
                    .AutoCloseInputStream(captureRead)
                    .bufferedReader()
                    .useLines { captured ->
                        captured.forEach { line ->
                            Log.i("EmbeddedJvm", line)
                            // Here `this` is the JvmOutput, the same lock that tail() takes.
                            synchronized(this) {
                                lines.addLast(line)
                                // Keeps at most 30 lines by dropping the oldest.
                                if (lines.size > JVM_OUTPUT_TAIL_LINES) lines.removeFirst()
                            }
                        }
                    }
            }

        /** Call after waitProcess: the JVM has exited, its output is complete. */
        fun tail(): List<String> {
            // If the reader does not reach end of stream within the timeout, the lines read so far
            // are returned.
            reader.join(OUTPUT_DRAIN_TIMEOUT)
            return synchronized(this) { lines.toList() }
        }

        private companion object {
            const val JVM_OUTPUT_TAIL_LINES = 30
            const val OUTPUT_DRAIN_TIMEOUT = 1_000L
        }
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        if (intent != null) {
            val notification =
                requireNotNull(IntentCompat.getParcelableExtra(intent, "notification", Notification::class.java))
            try {
                // Hold the process in the foreground with the given notification
                ServiceCompat.startForeground(
                    this,
                    intent.getIntExtra("notification_id", 0),
                    notification,
                    intent.getIntExtra("service_type", 0),
                )
            } catch (t: RuntimeException) {
                Log.w("Landadex Manager", "Could not hold the patcher process in the foreground", t)
                // Without the foreground the process can be destroyed at any point.
                stopSelf(startId)
            }
        }

        // The system does not restart this service after it is killed.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IPatcherService.Stub = binder

    override fun onUnbind(intent: Intent): Boolean {
        // The patcher runs once per process, so the process ends with its binding.
        Process.killProcess(Process.myPid())
        return false
    }

    companion object {
        /** The intent that holds the patcher process in the foreground with the given info. */
        fun foregroundIntent(
            context: Context,
            info: ForegroundInfo,
        ): Intent =
            Intent(context, PatcherService::class.java)
                .putExtra("notification_id", info.notificationId)
                .putExtra("notification", info.notification)
                .putExtra("service_type", info.foregroundServiceType)
    }
}
