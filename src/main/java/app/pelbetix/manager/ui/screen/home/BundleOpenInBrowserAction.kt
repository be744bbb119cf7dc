/*
 * Opens a bundle's release page in the browser: it looks up the bundle's uid in the manual update
 * map, falls back to a fixed page when there is no entry or no page, and shows a toast if opening
 * fails.
 */
package app.pelbetix.manager.ui.screen.home

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.AndroidUriHandler
import app.landadex.manager.R
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.repository.PatchBundleRepository.ManualBundleUpdateInfo
import app.pelbetix.manager.util.toast

class BundleOpenInBrowserAction(
    private val bundle: PatchBundleSource,
    private val uriHandler: AndroidUriHandler,
    private val context: Context,
    private val manualUpdateInfoDelegate: MutableState<Map<Int?, ManualBundleUpdateInfo?>>,
) : Function0<Unit> {
    override fun invoke() {
        // Falls back to the latest release page when no update page is known.
        val baseUrl = manualUpdateInfoDelegate.value[bundle.uid]?.pageUrl
            ?: "https://patches.example/releases/latest"


        // Any exception from openUri becomes a toast instead of propagating.
        try {
            uriHandler.openUri(baseUrl)
        } catch (e: Exception) {
            context.toast(context.getString(R.string.sources_management_failed_to_open_url))
        }
    }
}
