package app.landadex.manager.util

/**
 * A single changelog entry representing one version's changes.
 *
 * @property version The version tag or name
 * @property date Release date, if known
 * @property content The release body text
 * @property scopedBullets Map of patch key → list of change items for that patch
 * @property unscopedBullets Change items not tied to a specific patch
 */
data class ChangelogEntry(
    val version: String,
    val date: String?,
    val content: String,
    val scopedBullets: Map<String, List<ChangelogItem>> = emptyMap(),
    val unscopedBullets: List<ChangelogItem> = emptyList(),
)
