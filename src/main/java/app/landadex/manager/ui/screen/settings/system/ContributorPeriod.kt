package app.landadex.manager.ui.screen.settings.system

import androidx.annotation.StringRes
import app.landadex.manager.R
import app.landadex.manager.domain.repository.PeopleRepository

/** The time span the contributors are counted over, with the list of each. */
enum class ContributorPeriod(
    @StringRes val label: Int,
    val contributors: (PeopleRepository.People) -> List<PeopleRepository.Person>,
) {
    ALL_TIME(R.string.contributors_all_time, PeopleRepository.People::contributors),
    SIX_MONTHS(R.string.contributors_6_months, PeopleRepository.People::contributors6Months),
    THREE_MONTHS(R.string.contributors_3_months, PeopleRepository.People::contributors3Months),
}
