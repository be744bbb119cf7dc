package app.landadex.manager.util

/** A request for the Play Store icon of [packageName], loaded by [PlayStoreIconFetcher]. */
data class PlayStoreIconData(val packageName: String)
