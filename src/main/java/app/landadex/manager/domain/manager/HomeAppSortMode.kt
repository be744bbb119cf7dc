package app.landadex.manager.domain.manager

import androidx.annotation.StringRes
import app.landadex.manager.R

/** The order of the app list on the Apps page. */
enum class HomeAppSortMode(@StringRes val labelRes: Int) {
    MANUAL(R.string.home_app_sort_manual),
    NAME_ASC(R.string.home_app_sort_name_asc),
    NAME_DESC(R.string.home_app_sort_name_desc)
}
