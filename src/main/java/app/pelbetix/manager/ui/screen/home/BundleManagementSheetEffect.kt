package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import kotlin.collections.first
import kotlinx.coroutines.CoroutineScope

class BundleManagementSheetEffect(
    private val onDisable: (PatchBundleSource) -> Unit,
    private val sourcesDelegate: MutableState<List<PatchBundleSource>>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Empty lists and lists with two or more sources do nothing.
     */
    override suspend fun invoke(p0: CoroutineScope) {
        // When the default bundle is the only one and it is disabled, hand it to onDisable.
        if (sourcesDelegate.value.size == 1) {
            // first() cannot throw because size is exactly 1 here.
            val bundle = sourcesDelegate.value.first()
            if (bundle.uid == 0 && !bundle.enabled) {
                onDisable.invoke(bundle)
            }
        }
    }
}
