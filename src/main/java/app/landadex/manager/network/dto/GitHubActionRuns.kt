/*
 * Wraps a response's workflow_runs array; when that key is absent, the list is empty.
 */
package app.landadex.manager.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GitHubActionRuns (
    @SerialName("workflow_runs") val workflowRuns: List<GitHubActionRun> = emptyList()
)
