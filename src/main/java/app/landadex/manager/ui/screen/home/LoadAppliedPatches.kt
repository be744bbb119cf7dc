package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.ProduceStateScope
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.viewmodel.HomeViewModel

// Publishes the patches applied to the item's package into the produced state.
private suspend fun ProduceStateScope<Any?>.loadAppliedPatches(
    homeViewModel: HomeViewModel,
    item: HomeAppItem,
) {
    // Assigning value publishes the result to the produced state. The lookup is keyed only by
    // packageName.
    value = homeViewModel.getAppliedPatchesForPackage(item.packageName)
}
