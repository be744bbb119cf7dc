/*
 * Calling this object passes the fingerprint to shortFingerprint and returns that result.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.util.shortFingerprint

internal object ShortFingerprint2 {
    operator fun invoke(fp: String): String = fp.shortFingerprint()
}
