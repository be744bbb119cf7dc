package app.landadex.manager.ui.screen.shared

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.landadex.manager.util.cleanPackageLabel

/** The app's label made readable (an identifier-like label becomes its last part), or null without one. */
fun PackageInfo.readableLabel(packageManager: PackageManager): String? =
    applicationInfo?.loadLabel(packageManager)?.toString()
        ?.let { cleanPackageLabel(it, packageName) }
        ?.takeIf { it.isNotBlank() }
