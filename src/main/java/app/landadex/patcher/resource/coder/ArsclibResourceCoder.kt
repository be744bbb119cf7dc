package app.landadex.patcher.resource.coder

import java.nio.file.attribute.FileTime

/**
 * Minimum SDK version that supports sparse resource entries.
 */
const val SPARSE_ENTRIES_MIN_SDK = 26

/**
 * Inclusive range covering every four-digit value from 1000 to 9999.
 */
val PATCH_MOBILE_CODES = 1000..9999

private const val RAW_ROOT_DIRECTORY = "raw-root"
private const val PATCHED_ROOT_DIRECTORY = "patched-root"
private const val PATCHED_CONFIGURATIONS_DIRECTORY = "patched-configurations"

private const val PENDING_MERGE_DIRECTORY = "pending-merge"

private const val NATIVE_LIBRARY_DIRECTORY = "lib"
private const val IDS_XML = "res/values/ids.xml"

/**
 * Matches classes.dex and numbered ones such as classes2.dex, with the dot escaped.
 */
internal val DEX_ENTRY_NAME = "classes\\d*\\.dex".toRegex()

const val FULL_RESOURCE_ENCODE_PROPERTY = "landadex.patcher.fullResourceEncode"

/**
 * Minimum heap size (960 MiB) for retaining the resource table.
 */
private const val RETAINED_TABLE_MIN_HEAP = 960L * 1024 * 1024

/**
 * The snapshot of a file that has not been decoded yet.
 */
internal val UNDECODED_SNAPSHOT = ArsclibResourceCoder.FileSnapshot(
    FileTime.fromMillis(0),
    FileTime.fromMillis(0),
    -1,
    null,
)
