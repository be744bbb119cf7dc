package app.landadex.patcher.profile

/**
 * Supported versions of on-device ART profiles.
 */
enum class ArtProfileVersion {
    V010,
    V015;

    companion object {
        /**
         * Gets the appropriate ART profile version for the given device SDK level.
         *
         * @param sdk The device SDK level.
         * @return The appropriate ART profile version. Null if the device does not support profiles.
         */
        fun forSdk(sdk: Int): ArtProfileVersion? = when {
            // Below SDK 28 there is no version, so callers must handle null.
            sdk < 28 -> null
            // SDK 28 through 30 gives V010; 31 and above gives V015.
            sdk < 31 -> V010
            else -> V015
        }
    }
}
