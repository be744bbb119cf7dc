package app.landadex.patcher.profile

/**
 * The entries of the baseline profile machinery as they belong into an APK.
 *
 * @property entries The APK entry name to uncompressed contents to add.
 */
class ProfileEntries(val entries: Map<String, ByteArray>) {
    companion object {
        /**
         * No baseline profile entries.
         */
        val LEFT_OUT = ProfileEntries(emptyMap())

        /**
         * Create the APK entries of [profile]
         */
        fun of(profile: BaselineProfile) = ProfileEntries(profile.toApkEntries())
    }
}
