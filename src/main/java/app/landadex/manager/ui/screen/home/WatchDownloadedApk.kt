/*
 * Suspending extension that calls watch() on the lookup and returns its result as is.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.DownloadedApkLookup

private suspend fun DownloadedApkLookup.watchDownloadedApk() = watch()
