package app.landadex.manager.util

/** Memory and storage figures of the device, in bytes, as [deviceStats] reads them. */
data class DeviceStats(
    val availableMemory: Long,
    val totalMemory: Long,
    val lowMemory: Boolean,
    val lowMemoryThreshold: Long,
    val availableStorage: Long,
    val totalStorage: Long,
)
