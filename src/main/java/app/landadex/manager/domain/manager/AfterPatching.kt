package app.landadex.manager.domain.manager

import androidx.annotation.StringRes
import app.landadex.manager.R

/** What the patcher screen does once patching has succeeded. */
enum class AfterPatching(@StringRes val titleRes: Int, @StringRes val descriptionRes: Int) {
    NOTHING(R.string.after_patching_nothing, R.string.after_patching_nothing_description),
    INSTALL(R.string.after_patching_install, R.string.after_patching_install_description)
}
