/*
 * Mirrors AppVersionStatus as a serializable value, so a version check result can be stored and
 * later rebuilt as the domain type.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.bundles.AppVersionStatus
import kotlinx.serialization.Serializable

@Serializable
data class CachedVersionStatus(
    val installedVersion: String,
    val supportedVersion: String,
    val isBehind: Boolean
) {
    fun toStatus() = AppVersionStatus(
        installedVersion,
        supportedVersion,
        isBehind
    )

    /**
     * Copies the domain status field by field, the reverse of toStatus, so a round trip keeps all
     * three values.
     */
    constructor(status: AppVersionStatus) : this(
        status.installedVersion,
        status.supportedVersion,
        status.isBehind
    )
}
