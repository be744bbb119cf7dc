/*
 * Wraps a HomeSources instance as a bound one-argument callback; the arity 1 and descriptor handed
 * to FunctionReferenceImpl describe confirmDeepLinkSource's single NewSourceOptions parameter and
 * void return.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.NewSourceOptions
import app.landadex.manager.ui.viewmodel.HomeSources
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for deep-link source confirmations.
private class ConfirmDeepLinkSourceReference(
    receiver: HomeSources,
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeSources::class.java,
    "confirmDeepLinkSource",
    "confirmDeepLinkSource(Lapp/landadex/manager/ui/model/NewSourceOptions;)V",
    0
),
    (NewSourceOptions) -> Any? {
    /**
     * The base class keeps the receiver typed as Any, hence the cast before forwarding.
     */
    override fun invoke(options: NewSourceOptions) {
        (receiver as HomeSources).confirmDeepLinkSource(options)
    }
}
