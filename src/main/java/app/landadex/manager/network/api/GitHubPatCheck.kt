package app.landadex.manager.network.api

/**
 * What GitHub says of a personal access token: [Valid] for an account, [Rejected], or
 * [Unreachable] when GitHub could not be asked.
 */
sealed interface GitHubPatCheck {
    data class Valid(val login: String) : GitHubPatCheck
    data object Rejected : GitHubPatCheck
    data object Unreachable : GitHubPatCheck
}
