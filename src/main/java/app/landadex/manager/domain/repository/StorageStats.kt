package app.landadex.manager.domain.repository

/** How much storage the app uses, by kind, in bytes. */
data class StorageStats(
    val originalApksBytes: Long = 0L,
    val patchedApksBytes: Long = 0L,
    val patchBundlesBytes: Long = 0L,
    val keystoreBytes: Long = 0L,
    val appDataBytes: Long = 0L,
    val httpCacheBytes: Long = 0L,
    val installerShareBytes: Long = 0L,
    val patcherWorkspaceBytes: Long = 0L,
    val temporaryBytes: Long = 0L,
    /** Free space on the device's data partition. */
    val deviceFreeBytes: Long = 0L,
) {
    /** The caches that can be cleared. */
    val totalCacheBytes: Long
        get() = httpCacheBytes + installerShareBytes + patcherWorkspaceBytes + temporaryBytes

    /** Everything the app takes. */
    val appUsedBytes: Long
        get() = originalApksBytes + patchedApksBytes + patchBundlesBytes + keystoreBytes +
            appDataBytes + totalCacheBytes

    companion object {
        val empty = StorageStats()
    }
}
