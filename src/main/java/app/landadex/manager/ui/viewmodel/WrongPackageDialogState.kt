package app.landadex.manager.ui.viewmodel

/**
 * Dialog state for wrong package error.
 */
data class WrongPackageDialogState(
    val expectedPackage: String,
    val actualPackage: String
)
