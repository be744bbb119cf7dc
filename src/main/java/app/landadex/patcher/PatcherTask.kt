package app.landadex.patcher

import kotlinx.serialization.Serializable

/**
 * The tasks of a patching run that report their own progress, in the order they run.
 */
@Serializable
enum class PatcherTask {
    DECODING_DEX,
    EXTRACTING_RESOURCES,
    DECODING_RESOURCES,
    INDEXING_CLASSES,
    COMPILING_DEX,
    COMPILING_RESOURCES,
    WRITING_APK,
}

/**
 * Receives the progress of the [PatcherTask]s of a run.
 */
fun interface PatcherProgress {
    fun onProgress(task: PatcherTask, done: Long, total: Long)
}
