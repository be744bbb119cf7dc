package app.landadex.manager.ui.viewmodel

/**
 * UI state for one source group on the Home apps list.
 */
data class HomeAppSourceGroup(
    val uid: Int,
    val name: String,
    val packageNames: Set<String>,
    val packageOrder: List<String>,
    val collapsed: Boolean,
    val avatarUrl: String?,
    val fallbackAvatarUrl: String?
) {
    /**
     * Uid 0 is the default group, which can never be collapsed.
     */
    val isDefault: Boolean get() = uid == 0
    val collapsible: Boolean get() = !isDefault
}
