package app.landadex.manager.ui.viewmodel

/**
 * Inverts the given boolean.
 */
internal class ApkUriFlagInverter {
    /**
     * It never suspends, but callers still need a coroutine to call it.
     */
    suspend operator fun invoke(isValid: Boolean): Boolean {
        return !isValid
    }
}
