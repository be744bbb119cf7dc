/*
 * Two target shapes that both expose an app display name and package name: one wraps a selection
 * set summary, the other names a bundle by its uid.
 */
package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.domain.repository.SelectionSetSummary

internal sealed interface PatchDetailsTarget {
    val appDisplayName: String
    val packageName: String

    data class Set(
        override val appDisplayName: String,
        val set: SelectionSetSummary
    ) : PatchDetailsTarget {
        /**
         * Read from the wrapped set on each access, so it always matches set.packageName.
         */
        override val packageName: String get() = set.packageName
    }

    data class Source(
        override val packageName: String,
        override val appDisplayName: String,
        val bundleUid: Int
    ) : PatchDetailsTarget
}
