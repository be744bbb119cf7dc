/*
 * Decodes a pull request head, keeping only its required sha string.
 */
package app.landadex.manager.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class GitHubPullRequestHead(
    val sha: String
)
