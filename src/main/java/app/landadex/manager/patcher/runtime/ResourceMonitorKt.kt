@file:JvmName("ResourceMonitorKt")

package app.landadex.manager.patcher.runtime

import app.landadex.manager.util.bytesToMebibytes

/** Strings the runtime outputs when the heap is exhausted. */
internal val HEAP_EXHAUSTED_MESSAGES =
    listOf(
        "Java heap space",
        "GC overhead limit exceeded",
        "Failed to allocate a ",
    )

/** Whether any throwable in the cause chain is an OutOfMemoryError from an exhausted heap. */
internal val Throwable.isHeapExhausted: Boolean
    get() =
        generateSequence(this, Throwable::cause).any {
            // The whole cause chain is searched, and messages are matched by prefix, so "Failed to
            // allocate a " matches any size that follows. Other OutOfMemoryErrors do not count.
            it is OutOfMemoryError && HEAP_EXHAUSTED_MESSAGES.any { m -> it.message?.startsWith(m) == true }
        }

/** The max heap size of this runtime in MiB. */
internal fun heapLimitMebibytes(): Int = bytesToMebibytes(java.lang.Runtime.getRuntime().maxMemory()).toInt()
