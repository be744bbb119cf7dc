/*
 * Suspending function that returns its argument unchanged, without ever actually suspending.
 */
package app.landadex.manager.ui.screen.shared

private suspend fun dialogShellBoolean(value: Boolean): Boolean = value
