package app.landadex.manager.domain.manager

import androidx.annotation.StringRes
import app.landadex.manager.R

/** How a patched app is put on a rooted device. */
enum class RootPatchMode(@StringRes val titleRes: Int, @StringRes val descriptionRes: Int) {
    /** A normal install, signed with the manager's key. */
    STANDARD(R.string.root_patch_mode_standard, R.string.root_patch_mode_standard_description),

    /** Mounted over the installed original app, which keeps its signature. */
    MOUNT(R.string.root_patch_mode_mount, R.string.root_patch_mode_mount_description)
}
