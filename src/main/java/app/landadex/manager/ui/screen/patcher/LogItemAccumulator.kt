/*
 * Turns a stream of patcher log lines into display items in a caller-supplied list capped at
 * maxItems. append routes each line by its prefix. Metadata lines only update accumulated fields.
 * The Patching started at and Patching succeeded lines insert a StartBanner or SuccessSummary, and
 * other lines become plain Entry items. Metadata can arrive before or after its banner, so each
 * banner's list position is tracked and the item is rebuilt in place whenever a field changes.
 * addItem evicts the oldest item when the list is full and keeps those tracked positions correct,
 * and reset returns all state to empty.
 */
package app.landadex.manager.ui.screen.patcher

import app.landadex.manager.patcher.logger.LogLevel
import app.landadex.manager.patcher.logger.logField
import app.landadex.manager.patcher.patch.PatchSourceRef

/**
 * Собирает [LogItem] из потока строк логгера.
 *
 * Строки Build:, Source:, Runtime:, Device: и Patching started at сливаются в [LogItem.StartBanner],
 * строки Patching succeeded: и Heap/IO-счётчики — в [LogItem.SuccessSummary]; уже вставленные
 * баннеры обновляются на месте при поступлении новых полей.
 */
class LogItemAccumulator(
    private val targetList: MutableList<LogItem>,
    private val maxItems: Int
) {
    /**
     * Fields parsed from the Build, Source, Runtime, Device and Patching started at lines stay set
     * across lines until reset, so a banner built later still sees them.
     */
    private var managerVersion: String? = null
    private var patcherVersion: String? = null
    private var stripsNativeLibs: Boolean? = null
    private val sources = mutableListOf<PatchSourceRef>()
    private var runtimeName: String? = null
    private var runtimeMemoryLimitMb: String? = null
    private var androidVersion: String? = null
    private var ramAvailable: String? = null
    private var ramTotal: String? = null
    private var storageAvailable: String? = null
    private var storageTotal: String? = null
    private var startPackage: String? = null
    private var startVersion: String? = null
    private var startApkSize: String? = null
    private var startPatchCount = 0
    private var startIsSplit = false
    private var deviceManufacturer: String? = null
    private var deviceModel: String? = null
    /**
     * Success summary fields are filled by Patching succeeded and the Heap and Usage lines, which
     * may arrive in any order.
     */
    private var successOutputSize: String? = null
    private var successElapsedSec: String? = null
    private var processHeapAverageMb: String? = null
    private var processHeapMaxMb: String? = null
    private var ioPeakKbPerSec: Int? = null
    /**
     * Positions of the banner and summary in targetList are -1 while the item is absent, and
     * addItem shifts them when it evicts an earlier item.
     */
    private var startBannerIndex = -1
    private var successSummaryIndex = -1

    /**
     * Обрабатывает новую пару (level, text) — либо сливает её с ранее накопленными полями
     * (Build:, Source:, Runtime:, Device:, Heap/IO), либо добавляет как самостоятельный
     * Entry/StartBanner/SuccessSummary. Возвращает ту же мутабельную [targetList].
     */
    fun append(level: LogLevel, text: String): List<LogItem> {
        // Prefixes are checked top to bottom and a line matches at most one. Metadata branches add
        // nothing to the list and only refresh an item that is already inserted.
        when {
            text.startsWith("Build:") -> {
                managerVersion = logField(text, "manager")
                patcherVersion = logField(text, "patcher")
                // Only an exact true or false parses, and any other value leaves stripsNativeLibs
                // null.
                stripsNativeLibs = logField(text, "nativeLibs")?.toBooleanStrictOrNull()
                updateStartBanner()
            }

            text.startsWith("Source:") -> {
                // A Source line without a name is dropped entirely and no Entry is added for it.
                val name = logField(text, "name") ?: return targetList
                // A version of ? is stored as null.
                val version = logField(text, "version")?.takeIf { it != "?" }
                // Sources accumulate and are never deduplicated.
                sources.add(PatchSourceRef(name, version))
                updateStartBanner()
            }

            text.startsWith("Runtime:") -> {
                runtimeName = logField(text, "name")
                // A memoryLimit value of 512 is stored as 512MB.
                runtimeMemoryLimitMb = logField(text, "memoryLimit")?.let { "${it}MB" }
                updateStartBanner()
            }

            text.startsWith("Device:") -> {
                // With android 14 and api 34 the result is 14 (API 34). Without an api value only
                // 14 is kept, and without android the api is ignored.
                androidVersion = logField(text, "android")?.let { v ->
                    val api = logField(text, "api")
                    if (api != null) "$v (API $api)" else v
                }
                ramAvailable = logField(text, "ramAvail")
                ramTotal = logField(text, "ramTotal")
                storageAvailable = logField(text, "storageAvail")
                storageTotal = logField(text, "storageTotal")
                updateStartBanner()
            }

            text.startsWith("Heap after patching:") -> {
                processHeapAverageMb = logField(text, "average")
                processHeapMaxMb = logField(text, "max")
                updateSuccessSummary()
            }

            text.startsWith("Usage after patching:") -> {
                ioPeakKbPerSec = logField(text, "ioPeak")?.toIntOrNull()
                updateSuccessSummary()
            }

            // Heap limit lines are consumed and never shown.
            text.startsWith("Heap limit:") -> Unit

            text.startsWith("Patching started at") -> {
                val pkg = logField(text, "pkg")
                // The device and model are recorded even when the line carries no package.
                deviceManufacturer = logField(text, "device")
                deviceModel = logField(text, "model")
                if (pkg != null) {
                    startPackage = pkg
                    startVersion = logField(text, "version") ?: "?"
                    startApkSize = logBytes(text, "size")
                    startPatchCount = logField(text, "patches")?.toIntOrNull() ?: 0
                    startIsSplit = logField(text, "split") == "true"
                    // The index is taken before addItem runs. If the list is full, addItem evicts
                    // one item and decrements this index: with maxItems 3 and a full list it goes
                    // from 3 to 2, the slot where the banner lands.
                    startBannerIndex = targetList.size
                    addItem(buildStartBanner())
                } else {
                    // Without a pkg value the line is shown as an ordinary Entry and no banner
                    // index is set.
                    addItem(LogItem.Entry(level, text))
                }
            }

            text.startsWith("Patching succeeded:") -> {
                successOutputSize = logBytes(text, "size")
                // Non-digit characters are stripped before parsing, so an elapsed value of 12s is
                // passed as 12, and an unparsable value is passed as null.
                successElapsedSec = formatElapsed(
                    logField(text, "elapsed")?.filter { it.isDigit() }?.toLongOrNull()
                )
                // The index is set before insertion so the same eviction adjustment applies as for
                // the start banner.
                successSummaryIndex = targetList.size
                addItem(buildSuccessSummary())
            }

            else -> addItem(LogItem.Entry(level, text))
        }
        // The returned list is the live targetList, not a copy.
        return targetList
    }

    /** Прогоняет список (level, text)-пар через [append]. */
    fun appendAll(lines: List<Pair<LogLevel, String>>): List<LogItem> {
        // Lines are applied in order, so metadata that precedes a banner is folded in when the
        // banner is built.
        lines.forEach { (level, text) -> append(level, text) }
        return targetList
    }

    /** Сбрасывает все накопленные счётчики и очищает list. */
    fun reset() {
        // Indices go back to -1 so later metadata lines cannot overwrite items of a new run.
        targetList.clear()
        startBannerIndex = -1
        successSummaryIndex = -1
        managerVersion = null
        patcherVersion = null
        stripsNativeLibs = null
        sources.clear()
        runtimeName = null
        runtimeMemoryLimitMb = null
        androidVersion = null
        ramAvailable = null
        ramTotal = null
        storageAvailable = null
        storageTotal = null
        startPackage = null
        startVersion = null
        startApkSize = null
        startPatchCount = 0
        startIsSplit = false
        deviceManufacturer = null
        deviceModel = null
        successOutputSize = null
        successElapsedSec = null
        processHeapAverageMb = null
        processHeapMaxMb = null
        ioPeakKbPerSec = null
    }

    /** Добавляет item, при превышении [maxItems] выкидывает самый старый item (ring-buffer). */
    fun addItem(item: LogItem) {
        // With maxItems 3, a banner at index 0 and the list [Banner, A, B], A is removed and the
        // new item is appended, giving [Banner, B, new].
        if (targetList.size >= maxItems) {
            // Стартовый баннер на индексе 0 не выкидываем.
            val protect = if (startBannerIndex == 0) 1 else 0
            // When the protected banner is the only item, as with maxItems 1, nothing is removed
            // and the append still happens.
            if (protect < targetList.size) {
                targetList.removeAt(protect)
                // Items after the removed slot move down by one, so tracked indices above it are
                // shifted to keep pointing at the same items.
                if (startBannerIndex > protect) startBannerIndex--
                if (successSummaryIndex > protect) successSummaryIndex--
            }
        }
        targetList.add(item)
    }

    fun updateStartBanner() {
        // Nothing happens until the banner is inserted, and fields stored before then are picked
        // up when the banner is first built.
        if (startBannerIndex in targetList.indices) {
            targetList[startBannerIndex] = buildStartBanner()
        }
    }

    /**
     * Missing text fields fall back to an empty string or ?. sources is copied, so later Source
     * lines change only rebuilt banners.
     */
    fun buildStartBanner() = LogItem.StartBanner(
        packageName = startPackage.orEmpty(),
        version = startVersion ?: "?",
        sources = sources.toList(),
        managerVersion = managerVersion,
        patcherVersion = patcherVersion,
        stripsNativeLibs = stripsNativeLibs,
        apkSize = startApkSize.orEmpty(),
        patchCount = startPatchCount,
        isSplit = startIsSplit,
        runtimeName = runtimeName,
        runtimeMemoryLimitMb = runtimeMemoryLimitMb,
        androidVersion = androidVersion,
        ramAvailable = ramAvailable,
        ramTotal = ramTotal,
        storageAvailable = storageAvailable,
        storageTotal = storageTotal,
        deviceManufacturer = deviceManufacturer,
        deviceModel = deviceModel
    )

    fun updateSuccessSummary() {
        // Nothing happens until Patching succeeded has inserted the summary.
        if (successSummaryIndex in targetList.indices) {
            targetList[successSummaryIndex] = buildSuccessSummary()
        }
    }

    /**
     * A missing output size becomes an empty string and a missing elapsed time becomes ?, while
     * the heap and IO values stay nullable.
     */
    fun buildSuccessSummary() = LogItem.SuccessSummary(
        outputSize = successOutputSize.orEmpty(),
        elapsedSec = successElapsedSec ?: "?",
        processHeapAverageMb = processHeapAverageMb,
        processHeapMaxMb = processHeapMaxMb,
        ioPeakKbPerSec = ioPeakKbPerSec
    )
}
