/*
 * Holds a GitHub workflow run's id and title, mapped from the JSON display_title field.
 */
package app.landadex.manager.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GitHubActionRun(
    val id: String,
    @SerialName("display_title") val displayTitle: String
)
