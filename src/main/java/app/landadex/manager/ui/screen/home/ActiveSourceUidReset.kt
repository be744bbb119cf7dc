/*
 * Clears the state's active source uid when no displayed source group still carries it; a null uid
 * is left as it is.
 */
package app.landadex.manager.ui.screen.home

internal fun resetActiveSourceUid(
    sourceCategoryGroups: List<HomeCategoryGroup>,
    state: HomeAppsSectionState
) {
    val activeSourceUids = sourceCategoryGroups
        .mapNotNullTo(linkedSetOf()) { it.sourceUid }
    val currentUid = state.activeSourceUid
    if (currentUid != null && currentUid !in activeSourceUids) {
        state.activeSourceUid = null
    }
}
