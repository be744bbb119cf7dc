/*
 * Maps each incoming HomeInputs value to a home card list through the shared HomeApps instance and
 * forwards that list downstream.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class HomeAppsHomeCardsCollector(
    private val collector: FlowCollector<List<HomeViewModel.HomeAppCard>>,
    private val apps: HomeApps
) : FlowCollector<HomeApps.HomeInputs> {

    override suspend fun emit(value: HomeApps.HomeInputs) {
        collector.emit(
            apps.buildHomeCards(
                value
            )
        )
    }
}
