/*
 * Turns HomeSources.dismissRenameBundle into a zero-argument callback bound to one instance, with
 * arity 0 matching its empty descriptor.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.HomeSources
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for dismissing rename prompts.
private class DismissRenameBundleReference(
    receiver: HomeSources,
) : FunctionReferenceImpl(
    0,
    receiver,
    HomeSources::class.java,
    "dismissRenameBundle",
    "dismissRenameBundle()V",
    0
),
    () -> Any? {
    /**
     * Each call goes straight to the bound instance.
     */
    override fun invoke() {
        (receiver as HomeSources).dismissRenameBundle()
    }
}
