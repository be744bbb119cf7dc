package app.landadex.manager.ui.screen.sources

import android.net.Uri
import app.landadex.manager.ui.viewmodel.HomeSources

/**
 * An action that unpicks a bundle URI via [homeSources].
 */
class UnpickBundleAction(private val homeSources: HomeSources) : (Uri) -> Unit {
    /**
     * Forwards the uri unchanged and returns whatever unpickBundle returns.
     */
    override fun invoke(uri: Uri) = homeSources.unpickBundle(uri)
}
