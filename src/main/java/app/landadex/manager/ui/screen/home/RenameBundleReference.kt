/*
 * Adapts HomeSources.renameBundle into a callback taking the new name as a String, as the
 * descriptor (Ljava/lang/String;)V with arity 1 states.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.HomeSources
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for renaming bundles from the home flow.
private class RenameBundleReference(
    receiver: HomeSources,
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeSources::class.java,
    "renameBundle",
    "renameBundle(Ljava/lang/String;)V",
    0
),
    (String) -> Any? {
    /**
     * The name reaches renameBundle unmodified; no trimming or checks happen here.
     */
    override fun invoke(newName: String) {
        (receiver as HomeSources).renameBundle(newName)
    }
}
