/*
 * Wraps a run's artifact list; a missing artifacts field yields an empty list.
 */
package app.landadex.manager.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class GitHubActionRunArtifacts(
    val artifacts: List<GitHubActionArtifact> = emptyList()
)
