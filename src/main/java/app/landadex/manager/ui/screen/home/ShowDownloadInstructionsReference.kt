/*
 * Turns PatchFlow.showDownloadInstructions into a zero-argument callback bound to one instance.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.PatchFlow
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and descriptor ()V tell the reference base class that the method takes nothing and
 * returns void.
 */
private class ShowDownloadInstructionsReference(
    receiver: PatchFlow
) : FunctionReferenceImpl(
    0,
    receiver,
    PatchFlow::class.java,
    "showDownloadInstructions",
    "showDownloadInstructions()V",
    0
), () -> Any? {
    override fun invoke() {
        (receiver as PatchFlow).showDownloadInstructions()
    }
}
