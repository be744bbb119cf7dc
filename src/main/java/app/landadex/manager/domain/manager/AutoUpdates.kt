package app.landadex.manager.domain.manager

import androidx.annotation.StringRes
import app.landadex.manager.R

/** What happens with patch source updates when the app starts. */
enum class AutoUpdates(@StringRes val titleRes: Int, @StringRes val descriptionRes: Int) {
    NEVER(R.string.auto_updates_never, R.string.auto_updates_never_description),
    CHECK(R.string.auto_updates_check, R.string.auto_updates_check_description),
    INSTALL(R.string.auto_updates_install, R.string.auto_updates_install_description)
}
