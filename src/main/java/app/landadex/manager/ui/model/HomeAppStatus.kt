package app.landadex.manager.ui.model

/**
 * Where one channel of an app sits in its lifecycle, as shown on its Home card.
 *
 * This describes a [HomeAppSlot] — one channel of an installed app.
 */
sealed interface HomeAppStatus {
    /** Whether the card offers a rebuild. Only [NewerVersion] and [NewerPatches] do. */
    val offersRebuild: Boolean
        get() = false

    /** Nothing has been patched yet. */
    data object Pending : HomeAppStatus

    /** The app is installed but not patched. */
    data object UnpatchedInstall : HomeAppStatus

    /** Patches have been selected but never built. */
    data object NotPatchedYet : HomeAppStatus

    /** The channel is patched at [version]. */
    data class Patched(val version: String) : HomeAppStatus

    /** A newer app [version] is available for this channel. */
    data class NewerVersion(val version: String) : HomeAppStatus {
        /**
         * Only this state and NewerPatches override this; every other status keeps the default of
         * false, so a new rebuild-worthy status must override it too.
         */
        override val offersRebuild: Boolean
            get() = true
    }

    /** Newer patches are available for this channel. */
    data object NewerPatches : HomeAppStatus {
        /**
         * Outdated patches alone make the card offer a rebuild, even when the app version has not
         * changed.
         */
        override val offersRebuild: Boolean
            get() = true
    }

    /** The channel is known but its app is no longer installed. */
    data object Uninstalled : HomeAppStatus

    /** The channel's patched state could not be verified. */
    data object Unverified : HomeAppStatus
}
