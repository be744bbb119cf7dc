/*
 * Builds the helper app list from ApkDownloadHelperContract, with one entry per package even when
 * an app exposes several components.
 */
package app.landadex.manager.ui.viewmodel

/**
 * distinctBy keeps the first helper's label for each package.
 */
internal fun app.landadex.manager.ui.viewmodel.SettingsViewModel.refreshApkDownloadHelpers(): List<app.landadex.manager.ui.viewmodel.ApkDownloadHelperApp> =
    app.landadex.manager.util.ApkDownloadHelperContract
        .findHelpers(this.appContext)
        .distinctBy { it.componentName.packageName }
        .map { helper ->
            app.landadex.manager.ui.viewmodel.ApkDownloadHelperApp(
                packageName = helper.componentName.packageName,
                label = helper.label
            )
        }
