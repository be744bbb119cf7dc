/*
 * Outcome of an avatar fetch: a bitmap, an unreachable source, or none.
 */
package app.landadex.manager.util

import android.graphics.Bitmap

sealed interface FetchedAvatar {
    class Picture(val bitmap: Bitmap) : FetchedAvatar

    data object Unreachable : FetchedAvatar

    data object None : FetchedAvatar
}
