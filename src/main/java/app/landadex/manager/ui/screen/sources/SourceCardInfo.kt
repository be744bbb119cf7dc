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
    /** Its newest release is signed with a new key and waits until that key is trusted. */
    val isHeldBack: Boolean,
    /** Its bundle needs a newer manager. */
    val needsManagerUpdate: Boolean,
)
