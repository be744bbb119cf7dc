/*
 * Holds expected and actual package names for a package-mismatch dialog.
 */
package app.pelbetix.manager.ui.viewmodel

data class WrongPackageDialogState(
    val expectedPackage: String,
    val actualPackage: String,
)
