/*
 * Wraps one saved APK file in a suspend action that passes it to shareApks on the given context.
 */
package app.landadex.manager.ui.screen.home

import android.content.Context

import app.landadex.manager.util.shareApks

import java.io.File

import kotlinx.coroutines.CoroutineScope

/**
 * Shares the saved APK under the export file name.
 */
private class ShareSavedAction(
    private val context: Context,
    private val file: File,
    private val exportFileName: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The list holds just this file, and the lambda returns exportFileName whatever it is
        // passed.
        context.shareApks(listOf(file)) { exportFileName }
    }
}
