package app.landadex.manager.ui.viewmodel

/** An installed APK download helper app, by package, with its label. */
data class ApkDownloadHelperApp(
    val packageName: String,
    val label: String,
)
