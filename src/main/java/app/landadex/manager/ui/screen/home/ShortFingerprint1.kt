/*
 * Wraps the shortFingerprint extension as an invokable object that returns its result unchanged.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.util.shortFingerprint

internal object ShortFingerprint1 {
    operator fun invoke(fp: String): String = fp.shortFingerprint()
}
