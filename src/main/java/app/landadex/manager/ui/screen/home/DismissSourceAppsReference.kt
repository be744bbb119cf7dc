/*
 * Wraps dismissSourceApps of one HomeSources instance as a zero-argument callback whose arity and
 * descriptor state a no-argument, void method.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.HomeSources
import kotlin.jvm.internal.FunctionReferenceImpl

// Adaptor for dismissing the source apps dialog.
private class DismissSourceAppsReference(
    receiver: HomeSources,
) : FunctionReferenceImpl(
    0,
    receiver,
    HomeSources::class.java,
    "dismissSourceApps",
    "dismissSourceApps()V",
    0
),
    () -> Any? {
    /**
     * No state is kept here; every call goes to the receiver.
     */
    override fun invoke() {
        (receiver as HomeSources).dismissSourceApps()
    }
}
