/*
 * A singleton property reference for People.contributors3Months.
 */
package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.domain.repository.PeopleRepository
import kotlin.jvm.internal.PropertyReference1Impl

object ContributorPeriodContributors3Months : PropertyReference1Impl(
    PeopleRepository.People::class.java,
    "contributors3Months",
    "getContributors3Months()Ljava/util/List;",
    0
) {
    /**
     * Casts the receiver to People, so any other receiver type throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as PeopleRepository.People).contributors3Months
}
