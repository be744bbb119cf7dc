package app.landadex.manager.util

/** At or below this many cores a device counts as slow for patching. */
private const val SLOW_DEVICE_MAX_CORES = 4

/** At or below this heap limit (in bytes) a device counts as slow for patching. */
private const val SLOW_DEVICE_MAX_HEAP = 256L * 1024 * 1024

/**
 * Whether this device is slow at patching, so the patcher screen saves work (no animations,
 * fewer log updates): few cores or a small heap for the app.
 */
fun isSlowPatchingDevice(): Boolean {
    val runtime = Runtime.getRuntime()
    return runtime.availableProcessors() <= SLOW_DEVICE_MAX_CORES || runtime.maxMemory() <= SLOW_DEVICE_MAX_HEAP
}
