package app.landadex.manager.patcher.patch

import app.landadex.patcher.patch.InstallerType

/**
 * Whether the user may toggle a patch.
 */
enum class PatchLockState {
    /** The patch can be toggled. */
    NONE,

    /** The patch is kept on. */
    LOCKED_ON,

    /** The patch is kept off. */
    LOCKED_OFF,
}

/**
 * LOCKED_OFF always blocks a toggle, and NONE never does. LOCKED_ON blocks only while the
 * patch is enabled, i.e. it blocks turning the patch off.
 */
fun blocksToggle(state: PatchLockState, enabled: Boolean): Boolean = when (state) {
    PatchLockState.NONE -> false
    PatchLockState.LOCKED_OFF -> true
    PatchLockState.LOCKED_ON -> enabled
}

/**
 * Instrumented installs use MOUNT, and all others use STANDARD.
 */
fun installerTypeFor(instrument: Boolean): InstallerType = if (instrument) InstallerType.MOUNT else InstallerType.STANDARD
