package app.landadex.manager.patcher.host

import app.landadex.manager.patcher.logger.LogLevel
import app.landadex.manager.patcher.runtime.isHeapExhausted
import app.landadex.manager.patcher.split.SplitPreparationEvent
import app.landadex.patcher.PatcherTask
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * A single event reported by the patching host process.
 */
@Serializable
sealed interface HostEvent {
    /**
     * Progress of a patcher task.
     *
     * @param task The task in progress.
     * @param done The amount of the task already done.
     * @param total The total amount of the task.
     */
    @Serializable
    @SerialName("task")
    data class TaskProgress(
        val task: PatcherTask,
        val done: Long,
        val total: Long,
    ) : HostEvent

    /**
     * A log message produced by the patching process.
     *
     * @param level The severity of the message.
     * @param message The message text.
     */
    @Serializable
    @SerialName("log")
    data class Log(
        val level: LogLevel,
        val message: String,
    ) : HostEvent

    /**
     * A throwable serialized for transport across the process boundary, since the live
     * throwable cannot be.
     *
     * @param stackTrace The throwable rendered as a stack trace.
     * @param outOfMemory Whether the throwable signals heap exhaustion.
     */
    @Serializable
    data class Failure(
        val stackTrace: String,
        val outOfMemory: Boolean,
    ) {
        /**
         * Flattens the throwable into a string and a heap-exhaustion flag so it survives JSON
         * encoding. Failure is not a HostEvent itself; it travels only inside Finished.
         */
        constructor(error: Throwable) : this(error.stackTraceToString(), error.isHeapExhausted)
    }

    /** The host started. */
    @Serializable
    @SerialName("started")
    data object Started : HostEvent

    /**
     * The patching JVM exited.
     *
     * @param status The exit status. A value above 128 means the process was killed by
     * signal `status - 128`. See [signal].
     * @property output The lines the JVM wrote to its output.
     */
    @Serializable
    @SerialName("jvm_ended")
    data class JvmEnded(
        val status: Int,
        val output: List<String>,
    ) : HostEvent {
        /**
         * The signal that terminated the JVM, or `null` when it exited on its own.
         *
         * A process terminated by signal N reports an exit status of 128 + N.
         */
        val signal: Int? get() = (status - 128).takeIf { status > 128 }

        /** Whether the JVM was terminated by a signal indicating a crash. */
        val crashed: Boolean get() = signal in CRASH_SIGNALS

        /** Describes how the JVM was terminated. */
        fun describe(): String {
            // A status of 128 or below is an ordinary exit code; for example 139 gives signal 11
            // and "crashed with signal 11".
            val signal = signal ?: return "exited with $status"
            // Order matters: 31 is also in CRASH_SIGNALS, so the seccomp branch must come first or
            // SIGSYS would read as a plain crash.
            return when {
                // SIGSYS: a system call blocked by Android's seccomp filter.
                signal == 31 -> "made a system call Android blocks (signal $signal)"
                signal in CRASH_SIGNALS -> "crashed with signal $signal"
                else -> "was killed by signal $signal"
            }
        }

        /**
         * Because 31 is listed here, a blocked system call also makes crashed true.
         */
        companion object {
            // Signals that indicate a crash: SIGILL, SIGABRT, SIGBUS, SIGFPE, SIGSEGV, SIGSYS.
            @JvmField
            val CRASH_SIGNALS = setOf(
                4,
                6,
                7,
                8,
                11,
                31,
            )
        }
    }

    /**
     * An event from the split-APK preparation.
     *
     * @param event The split preparation event.
     */
    @Serializable
    @SerialName("split")
    data class SplitPreparation(val event: SplitPreparationEvent) : HostEvent

    /** Patching is about to begin. */
    @Serializable
    @SerialName("patches")
    data object PatchesStarted : HostEvent

    /**
     * The next patch step is about to run.
     *
     * @param name The name of the patch about to run.
     */
    @Serializable
    @SerialName("patch_executing")
    data class PatchExecuting(val name: String) : HostEvent

    /**
     * A patch step completed.
     */
    @Serializable
    @SerialName("step")
    data object StepCompleted : HostEvent

    /**
     * A patch ran and failed.
     *
     * @param name The name of the patch that failed.
     * @property stackTrace The failure as a stack trace.
     */
    @Serializable
    @SerialName("patch_failed")
    data class PatchFailed(
        val name: String?,
        val stackTrace: String,
    ) : HostEvent

    /**
     * A patch step returned without throwing.
     *
     * @param name The patch the step belongs to.
     */
    @Serializable
    @SerialName("patch")
    data class PatchSucceeded(val name: String) : HostEvent

    /**
     * Patching ended.
     *
     * @param failure The failure that ended the run, or `null` if it finished cleanly.
     */
    @Serializable
    @SerialName("finished")
    data class Finished(val failure: Failure?) : HostEvent

    /**
     * Patching ended.
     *
     * @param count The number of patches.
     */
    @Serializable
    @SerialName("patches_done")
    data class PatchesFinished(val count: Int) : HostEvent

    companion object {
        /**
         * Encodes through the sealed interface's serializer, so the output carries a type
         * discriminator holding the SerialName. The default Json does not pretty-print and escapes
         * newlines, so a multi-line stack trace still encodes to a single line.
         */
        fun encode(event: HostEvent) = Json.encodeToString(serializer(), event)

        /**
         * Throws on malformed JSON, an unknown type or an unknown key, so both processes must
         * share the same event definitions.
         */
        fun decode(line: String) = Json.decodeFromString(serializer(), line)
    }
}
