package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.repository.PatchBundleRepository

/**
 * A `checkUrl` callback that delegates to [repository]'s checkRemoteUrl.
 */
class CheckRemoteUrlAction(private val repository: PatchBundleRepository) :
    (String) -> PatchBundleRepository.RemoteUrlCheck {
    /**
     * The result comes straight from the repository; this class neither caches results nor alters
     * the URL.
     */
    override fun invoke(url: String) = repository.checkRemoteUrl(url)
}
