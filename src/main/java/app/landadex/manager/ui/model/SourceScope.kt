package app.landadex.manager.ui.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Which part of a source a link adds: all of it, one app of it, or only its universal patches. */
sealed interface SourceScope : Parcelable {
    /** Every app the source offers. */
    @Parcelize
    data object Whole : SourceScope

    /** Only [packageName] (named [appName] by the link, if it names it); the other apps are muted. */
    @Parcelize
    data class App(val packageName: String, val appName: String? = null) : SourceScope

    /** Only the source's universal patches; every app it lists is muted. */
    @Parcelize
    data object Universal : SourceScope
}
