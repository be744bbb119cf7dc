package app.landadex.manager.ui.screen.sources

import app.landadex.manager.util.ChangelogSubject

/**
 * One request for the bundle changelog screen.
 *
 * [sinceVersion] and [subject] are independent and optional, so callers
 * can choose how much of the selection to prefill.
 */
data class BundleChangelogRequest(
    val bundleUid: Int,
    val sinceVersion: String? = null,
    val subject: ChangelogSubject? = null,
)
