/*
 * Keeps four hex color strings, one per AppCardColorStop, and lets callers read or replace one by
 * stop rather than by field name.
 */
package app.landadex.manager.util

data class AppCardColorValues(
    val startHex: String = "",
    val middleHex: String = "",
    val endHex: String = "",
    val solidHex: String = ""
) {
    fun get(stop: AppCardColorStop) = when (stop) {
        AppCardColorStop.START -> startHex
        AppCardColorStop.MIDDLE -> middleHex
        AppCardColorStop.END -> endHex
        AppCardColorStop.SOLID -> solidHex
    }

    /**
     * Returns a copy with one stop changed; the receiver stays unchanged, so callers must keep the
     * returned value.
     */
    fun with(stop: AppCardColorStop, value: String): AppCardColorValues = when (stop) {
        AppCardColorStop.START -> copy(startHex = value)
        AppCardColorStop.MIDDLE -> copy(middleHex = value)
        AppCardColorStop.END -> copy(endHex = value)
        AppCardColorStop.SOLID -> copy(solidHex = value)
    }
}
