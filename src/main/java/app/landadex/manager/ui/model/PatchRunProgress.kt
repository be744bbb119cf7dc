package app.landadex.manager.ui.model

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.R
import app.landadex.manager.patcher.logger.LogLevel
import app.landadex.manager.patcher.logger.logField
import app.landadex.manager.ui.screen.patcher.LogItem
import app.landadex.manager.ui.screen.patcher.LogItemAccumulator
import app.landadex.patcher.PatcherTask
import java.io.File

/**
 * Sub-weights for the steps that report their own internal progress.
 */
val STEP_PARTS: Map<StepId, Map<StepPart, Double>> = mapOf(
    StepId.EXECUTE_PATCHES to mapOf(
        StepPart.Task(PatcherTask.DECODING_DEX) to 0.06,
        StepPart.Task(PatcherTask.EXTRACTING_RESOURCES) to 0.04,
        StepPart.Task(PatcherTask.DECODING_RESOURCES) to 0.23,
        StepPart.Task(PatcherTask.INDEXING_CLASSES) to 0.10,
        StepPart.Patches.INSTANCE to 0.57
    ),
    StepId.WRITE_PATCHED_APK to mapOf(
        StepPart.Task(PatcherTask.COMPILING_DEX) to 0.21,
        StepPart.Task(PatcherTask.COMPILING_RESOURCES) to 0.55,
        StepPart.Task(PatcherTask.WRITING_APK) to 0.24
    )
)

/**
 * Builds the steps of a patch run.
 * The split preparation step from [buildSplitStep] is included only for split APKs.
 */
fun generatePatchSteps(context: Context, splitApk: Boolean): List<Step> = listOfNotNull(
    Step(
        id = StepId.LOAD_PATCHES,
        name = context.getString(R.string.patcher_step_load_patches),
        category = StepCategory.PREPARING,
        weight = 0.04,
        state = State.RUNNING
    ),
    if (splitApk) buildSplitStep(context) else null,
    Step(
        id = StepId.READ_APK,
        name = context.getString(R.string.patcher_step_unpack),
        category = StepCategory.PREPARING,
        weight = 0.02
    ),
    Step(
        id = StepId.EXECUTE_PATCHES,
        name = context.getString(R.string.applying_patches),
        category = StepCategory.PATCHING,
        weight = 0.53
    ),
    Step(
        id = StepId.WRITE_PATCHED_APK,
        name = context.getString(R.string.patcher_step_write_patched),
        category = StepCategory.SAVING,
        weight = 0.40
    ),
    Step(
        id = StepId.SIGN_PATCHED_APK,
        name = context.getString(R.string.patcher_step_sign_apk),
        category = StepCategory.SAVING,
        weight = 0.01
    )
)

/** Builds the split-apk preparation step. */
fun buildSplitStep(
    context: Context,
    state: State = State.WAITING,
    splitName: String? = null
) = Step(
    id = StepId.PREPARE_SPLIT_APK,
    name = context.getString(R.string.patcher_step_prepare_split_apk),
    category = StepCategory.PREPARING,
    weight = 0.10,
    state = state,
    splitName = splitName
)

/**
 * The progress of one patch run: its steps, the running task, the patches applied and the log,
 * as the patcher worker reports them. Compose state, so the patcher screen follows it.
 */
class PatchRunProgress(
    private val context: Context,
    splitApk: Boolean,
    val totalPatches: Int,
) : PatchProgressSource {
    private val _steps = mutableStateListOf<Step>().apply { addAll(generatePatchSteps(context, splitApk)) }
    private val _logs = mutableStateListOf<Pair<LogLevel, String>>()
    private val _logItems = mutableStateListOf<LogItem>()
    private val accumulator = LogItemAccumulator(_logItems, MAX_LOG_ITEMS)
    private val _heapSamples = mutableStateListOf<Int>()
    private val _cpuCoreLoads = mutableStateListOf<Int>()
    private val _ioSamples = mutableStateListOf<IoSample>()

    private var _runningTask by mutableStateOf<TaskStatus?>(null)
    private var _totalLogCount by mutableIntStateOf(0)
    private var _heapLimitMb by mutableIntStateOf(0)

    /** Patches applied so far. */
    var completedPatches by mutableIntStateOf(0)
        private set

    /** The patches that failed, by name. */
    val failedPatches = mutableStateListOf<String>()

    override fun getSteps(): List<Step> = _steps
    override fun getRunningTask(): TaskStatus? = _runningTask
    override fun getLogs(): List<Pair<LogLevel, String>> = _logs
    override fun getLogItems(): List<LogItem> = _logItems
    override fun getTotalLogCount(): Int = _totalLogCount
    override fun getLogsLost(): Boolean = _totalLogCount > _logs.size
    override fun getHeapSamples(): List<Int> = _heapSamples
    override fun getHeapLimitMb(): Int = _heapLimitMb
    override fun getCpuCoreLoads(): List<Int> = _cpuCoreLoads
    override fun getIoSamples(): List<IoSample> = _ioSamples

    /** The step being worked on: the first one not done yet. */
    private val currentIndex get() = _steps.indexOfFirst { it.state != State.COMPLETED }

    /**
     * The whole run done so far, 0 to 1: the completed steps' weights, plus the part of the running
     * step that its tasks or patches report.
     */
    val progress: Float
        get() {
            var done = 0.0
            for (step in _steps) {
                done += when (step.state) {
                    State.COMPLETED -> step.weight
                    State.RUNNING -> step.weight * runningFraction(step.id)
                    else -> 0.0
                }
            }
            val total = _steps.sumOf { it.weight }
            return if (total <= 0.0) 0f else (done / total).toFloat().coerceIn(0f, 1f)
        }

    private fun runningFraction(id: StepId): Double {
        val parts = STEP_PARTS[id] ?: return 0.0
        val task = _runningTask
        return parts.entries.sumOf { (part, weight) ->
            weight * when (part) {
                is StepPart.Patches -> if (totalPatches > 0) completedPatches.toDouble() / totalPatches else 0.0
                is StepPart.Task -> when {
                    task == null -> 0.0
                    task.task == part.task -> if (task.total > 0) task.done.toDouble() / task.total else 0.0
                    // Tasks run in the order the parts list them: earlier ones are done.
                    parts.keys.indexOf(part) < parts.keys.indexOf(StepPart.Task(task.task)) -> 1.0
                    else -> 0.0
                }
                else -> 0.0
            }
        }
    }

    /**
     * The worker's word on the current step: [State.COMPLETED] finishes it and starts the next,
     * [State.RUNNING] marks it running (with [name] as what it does now, if given),
     * [State.FAILED] marks it failed with [message].
     */
    fun onProgress(name: String?, state: State?, message: String?) {
        val index = currentIndex
        if (index < 0 || state == null) return
        val step = _steps[index]
        when (state) {
            State.COMPLETED -> {
                _steps[index] = step.copy(state = State.COMPLETED)
                _runningTask = null
                currentIndex.takeIf { it >= 0 }?.let { next -> _steps[next] = _steps[next].copy(state = State.RUNNING) }
            }
            State.RUNNING -> _steps[index] = step.copy(
                state = State.RUNNING,
                splitName = if (step.id == StepId.PREPARE_SPLIT_APK) name ?: step.splitName else step.splitName,
            )
            State.FAILED -> _steps[index] = step.copy(state = State.FAILED, message = message ?: name)
            State.WAITING -> _steps[index] = step.copy(state = State.WAITING)
        }
    }

    /** Marks the step still running as failed, when the run ends with an error. */
    fun failCurrentStep(message: String?) {
        val index = currentIndex
        if (index >= 0 && _steps[index].state != State.FAILED) {
            _steps[index] = _steps[index].copy(state = State.FAILED, message = message)
        }
    }

    fun onPatchFailed(name: String) {
        failedPatches += name
    }

    fun onTaskProgress(task: PatcherTask, done: Long, total: Long) {
        _runningTask = TaskStatus(task, done, total)
    }

    fun onPatchCompleted() {
        completedPatches++
    }

    /** The run starts over (the patcher process was restarted): back to the first step. */
    fun onRestart() {
        completedPatches = 0
        failedPatches.clear()
        _runningTask = null
        val split = _steps.any { it.id == StepId.PREPARE_SPLIT_APK }
        _steps.clear()
        _steps.addAll(generatePatchSteps(context, split))
    }

    /**
     * The input of the run is now [file]: a split archive needs the split step, a plain APK
     * doesn't; a [merged] archive has had its split step done already.
     */
    fun updateSplitRequirement(file: File, needsSplit: Boolean, merged: Boolean) {
        val index = _steps.indexOfFirst { it.id == StepId.PREPARE_SPLIT_APK }
        if (needsSplit && index < 0) {
            val at = _steps.indexOfFirst { it.id == StepId.READ_APK }.coerceAtLeast(0)
            _steps.add(at, buildSplitStep(context, if (merged) State.COMPLETED else State.WAITING, file.name))
        } else if (!needsSplit && index >= 0 && _steps[index].state != State.COMPLETED) {
            _steps.removeAt(index)
        } else if (merged && index >= 0) {
            _steps[index] = _steps[index].copy(state = State.COMPLETED)
        }
    }

    /** Adds a line of the patcher's log; usage lines also feed the samples. */
    fun log(level: LogLevel, message: String) {
        _totalLogCount++
        if (_logs.size >= MAX_LOG_ITEMS) _logs.removeAt(0)
        _logs += level to message
        when {
            message.startsWith("Heap limit:") ->
                message.substringAfter(':').trim().removeSuffix("MB").toIntOrNull()?.let { _heapLimitMb = it }
            message.startsWith("Heap:") -> logField(message, "current")?.removeSuffix("MB")?.toIntOrNull()?.let { sample(_heapSamples, it) }
            message.startsWith("Usage:") -> {
                logField(message, "cpu")?.let { loads ->
                    _cpuCoreLoads.clear()
                    _cpuCoreLoads.addAll(loads.split(',').mapNotNull { it.toIntOrNull() })
                }
                val read = logField(message, "ioRead")?.toIntOrNull()
                val write = logField(message, "ioWrite")?.toIntOrNull()
                if (read != null && write != null) sample(_ioSamples, IoSample(read, write))
            }
        }
        accumulator.append(level, message)
    }

    private fun <T> sample(list: MutableList<T>, value: T) {
        if (list.size >= MAX_SAMPLES) list.removeAt(0)
        list += value
    }

    private companion object {
        const val MAX_LOG_ITEMS = 1000
        const val MAX_SAMPLES = 60
    }
}
