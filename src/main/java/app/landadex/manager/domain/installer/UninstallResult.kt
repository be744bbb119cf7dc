/*
 * Models an uninstall outcome as success or a failure with an optional message.
 */
package app.landadex.manager.domain.installer

sealed class UninstallResult {
    data object Success : UninstallResult()
    data class Failure(val message: String?) : UninstallResult()
}
