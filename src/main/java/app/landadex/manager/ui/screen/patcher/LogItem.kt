/*
 * Models log rows as a closed set of three kinds: a message with a level, a start banner
 * describing the run and the device, and a success summary.
 */
package app.landadex.manager.ui.screen.patcher

import app.landadex.manager.patcher.logger.LogLevel

sealed interface LogItem {
    data class Entry(val level: LogLevel, val message: String) : LogItem
    /**
     * Sizes, versions and memory figures are carried as strings, and the nullable ones may be
     * null.
     */
    data class StartBanner(val packageName: String, val version: String, val sources: List<*>, val managerVersion: String?, val patcherVersion: String?, val stripsNativeLibs: Boolean?, val apkSize: String, val patchCount: Int, val isSplit: Boolean, val runtimeName: String?, val runtimeMemoryLimitMb: String?, val androidVersion: String?, val ramAvailable: String?, val ramTotal: String?, val storageAvailable: String?, val storageTotal: String?, val deviceManufacturer: String?, val deviceModel: String?) : LogItem
    data class SuccessSummary(val outputSize: String, val elapsedSec: String, val processHeapAverageMb: String?, val processHeapMaxMb: String?, val ioPeakKbPerSec: Int?) : LogItem
}
