/*
 * Adapts a HomeSources instance into a callback that forwards each NewSourceOptions to
 * confirmMppImport; the arity and descriptor describe that one-parameter, void method.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.NewSourceOptions
import app.landadex.manager.ui.viewmodel.HomeSources
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for confirming `.mpp` imports.
private class ConfirmMppImportReference(
    receiver: HomeSources,
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeSources::class.java,
    "confirmMppImport",
    "confirmMppImport(Lapp/landadex/manager/ui/model/NewSourceOptions;)V",
    0
),
    (NewSourceOptions) -> Any? {
    /**
     * Returns Unit, which satisfies the Any? result declared by the function type.
     */
    override fun invoke(options: NewSourceOptions) {
        (receiver as HomeSources).confirmMppImport(options)
    }
}
