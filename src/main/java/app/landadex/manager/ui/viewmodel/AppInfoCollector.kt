/*
 * Stores each emitted installed app in the view model. For a non-null app, it runs AppInfoLoader
 * inside a coroutineScope that waits for all of the loader's parallel lookups. It then clears the
 * loading flag, including when the value is null.
 */
package app.landadex.manager.ui.viewmodel

import android.util.Log

import app.landadex.manager.data.room.apps.installed.InstalledApp

import java.util.concurrent.CancellationException

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that updates the view model when a new version of [InstalledApp] is received.
 */
internal class AppInfoCollector(private val viewModel: InstalledAppInfoViewModel) :
    FlowCollector<InstalledApp?> {
    override suspend fun emit(value: InstalledApp?) {
        viewModel.installedApp = value

        value?.let { app ->
            try {
                coroutineScope {
                    AppInfoLoader(viewModel, app).load(this)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the collecting coroutine stops. Any other failure is
                // only logged, so the loading flag below still becomes false.
                if (e is CancellationException) throw e
                Log.e("Landadex Manager", "Failed to read the state of ${app.currentPackageName}", e)
            }
        }

        viewModel.loading = false
    }
}
