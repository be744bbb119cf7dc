package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.repository.BlocklistRepository

/**
 * Display data for a source card.
 */
data class SourceCardInfo(
    val patchCount: Int,
    val searchMatches: SourceSearchMatches?,
    val appCount: SourceAppCount,
    val isUpdating: Boolean,
    val metadataFetchError: Throwable?,
    val blockedInfo: BlocklistRepository.BlockedEntry?,
    val useExperimentalVersions: Boolean,
)
