package app.landadex.manager.ui.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Options for adding a new patch source repository.
 * @param chooseApps Whether to show app selection screen after adding
 * @param usePrerelease Whether to use prerelease version
 * @param enabled Whether the new source starts enabled
 */
@Parcelize
data class NewSourceOptions(
    val chooseApps: Boolean = false,
    val usePrerelease: Boolean = false,
    val enabled: Boolean = true
) : Parcelable
