package app.landadex.manager.util

/**
 * One changelog bullet, optionally tagged to a patch.
 *
 * @property scope Patch key this bullet belongs to, or null when unscoped.
 * @property text Bullet text.
 * @property isBullet False for a non-bullet line.
 */
data class ChangelogItem(
    val scope: String?,
    val text: String,
    val isBullet: Boolean = true,
)
