package app.landadex.manager.domain.batch

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * One queue entry as the session asks to patch it.
 *
 * [packageName] identifies the target's patchable base.
 *
 * [repatchedPackageName] is set only when the target is already patched: it is the
 * package of the installed patched build that repatching replaces.
 */
@Serializable
@Parcelize
data class BatchTarget(
    val packageName: String,
    val repatchedPackageName: String? = null
) : Parcelable {
    /** Stable identity: the replacement package when repatching, the target otherwise. */
    val id: String get() = repatchedPackageName ?: packageName
}
