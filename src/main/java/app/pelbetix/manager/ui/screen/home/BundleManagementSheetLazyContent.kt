/*
 * Supplies the lazy list body of the bundle management sheet: one item per bundle in
 * sourcesDelegate, keyed by uid. Each item is drawn by a shared composable lambda that gets the
 * same list plus every callback and state holder this class carries, and picks its bundle by the
 * index the list passes in.
 */
package app.pelbetix.manager.ui.screen.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.platform.AndroidUriHandler
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.repository.PatchBundleRepository.ManualBundleUpdateInfo

class BundleManagementSheetLazyContent(
    private val sourcesDelegate: MutableState<List<PatchBundleSource>>,
    private val onDisable: (PatchBundleSource) -> Unit,
    private val onRename: (PatchBundleSource) -> Unit,
    private val onOpenInBrowser: (PatchBundleSource) -> Unit,
    private val manualUpdateInfoDelegate: MutableState<Map<Int, ManualBundleUpdateInfo>>,
    private val uriHandler: AndroidUriHandler,
    private val context: Context,
    private val forceExpanded: Boolean,
    private val bundleToDeleteDelegate: MutableState<PatchBundleSource?>,
    private val expandedDelegate: MutableState<Boolean>,
    private val stateDelegate: MutableState<Boolean>,
    private val stateDelegate1: MutableState<Boolean>,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(p0: LazyListIntervalContent) {
        // The list is read once per run of this block, and both the key lambda and the item body
        // index into this same snapshot, so keys and content stay in step.
        val sources = sourcesDelegate.value
        // Items are keyed by the bundle uid.
        val bundleKey = { bundle: PatchBundleSource -> bundle.uid }
        // Lazy lists reject duplicate keys, so uids in the list must be unique; an empty list
        // yields no items.
        val size = sources.size
        // Fields are copied into locals before being captured by the item lambda.
        val function1 = this.onDisable
        val function1Impl = this.onRename
        val function1Impl2 = this.onOpenInBrowser
        val mutableState = this.manualUpdateInfoDelegate
        val uriHandler = this.uriHandler
        val context = this.context
        val forceExpanded = this.forceExpanded
        val bundleToDeleteDelegate = this.bundleToDeleteDelegate
        val expandedDelegate = this.expandedDelegate
        val mutableState2 = this.stateDelegate
        val mutableState1 = this.stateDelegate1
        // The cast lets the composable lambda instance, created with a fixed key and tracking
        // turned on, be passed where items expects LazyItemScope content taking the index.
        @Suppress("UNCHECKED_CAST")
        p0.items(
            size,
            { index: Int -> bundleKey(sources[index]) },
            // Items have no content type.
            { _: Int -> null },
            composableLambdaInstance(
                802480018,
                true,
                BundleManagementSheetItemsDefault.SourceManagementSheetItemsDefault4(
                    sources,
                    function1,
                    function1Impl,
                    function1Impl2,
                    mutableState,
                    uriHandler,
                    context,
                    forceExpanded,
                    bundleToDeleteDelegate,
                    expandedDelegate,
                    mutableState2,
                    mutableState1
                )
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}
