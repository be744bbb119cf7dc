/*
 * Builds a batch action summary by joining localised plural phrases for the patched, mounted and
 * failed counts, in that order, with commas; counts of zero or less are left out.
 */
package app.landadex.manager.util

import android.content.Context
import app.landadex.manager.R

/** The noun phrases of a batch summary, built from the caller's localised plurals. */
internal fun batchActionSummary(
    context: Context,
    patchedRes: Int,
    patchedCount: Int,
    failedCount: Int,
    mountedCount: Int = 0,
): String? {
    val parts = mutableListOf<String>()
    // The count selects the plural form and also fills the phrase's format argument as a string.
    if (patchedCount > 0) parts += context.resources.getQuantityString(patchedRes, patchedCount, patchedCount.toString())
    if (mountedCount > 0) parts += context.resources.getQuantityString(R.plurals.batch_mount_summary, mountedCount, mountedCount.toString())
    if (failedCount > 0) parts += context.resources.getQuantityString(R.plurals.batch_skipped_summary, failedCount, failedCount.toString())
    // With no positive count, the result is null, not an empty string.
    return if (parts.isEmpty()) null else parts.joinToString(", ")
}
