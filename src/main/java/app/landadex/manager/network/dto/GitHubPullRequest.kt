/*
 * Decodes a pull request's url and nested head object; both fields are required.
 */
package app.landadex.manager.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class GitHubPullRequest(
    val url: String,
    val head: GitHubPullRequestHead
)
