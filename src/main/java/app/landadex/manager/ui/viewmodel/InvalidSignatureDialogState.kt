package app.landadex.manager.ui.viewmodel

/**
 * Dialog state for an APK not signed as expected: the certificate digests the sources expect and
 * the ones the APK carries.
 */
data class InvalidSignatureDialogState(
    val packageName: String,
    val appName: String,
    val expectedSignatures: Set<String>,
    val actualSignatures: Set<String>
)
