/*
 * Wraps one call to BundleManagementCard so it can be passed around as a composable lambda. It
 * captures the source, its index, optional manual update info, seven callbacks and the
 * forceExpanded flag, and forwards them unchanged each time it runs.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.repository.PatchBundleRepository.ManualBundleUpdateInfo
import coil.util._Bitmaps

class SourceManagementSheetLambda12(
    private val source: PatchBundleSource,
    private val index: Int,
    private val info: ManualBundleUpdateInfo?,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    private val onAction6: () -> Unit,
    private val onAction7: () -> Unit,
    private val forceExpanded: Boolean,
    changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // The composer is cast to ComposerImpl before being handed on. The changed flags come from
        // updateChangedFlags(1) on every call, whatever p2 holds.
        _Bitmaps.BundleManagementCard(
            source,
            index,
            info,
            onAction1,
            onAction2,
            onAction3,
            onAction4,
            onAction5,
            onAction6,
            onAction7,
            forceExpanded,
            p1 as ComposerImpl,
            Updater.updateChangedFlags(1),
        )
    }
}
