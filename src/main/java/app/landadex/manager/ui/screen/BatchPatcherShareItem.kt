/*
 * Zero-argument callback that shares only the captured item by calling share with the captured
 * scope, context and a one-element list.
 */
package app.landadex.manager.ui.screen

import android.content.Context

import app.landadex.manager.domain.batch.BatchPatchItem

import kotlinx.coroutines.CoroutineScope

private class BatchPatcherShareItem(
    private val item: BatchPatchItem,
    private val scope: CoroutineScope,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        share(scope, context, listOf(item))
    }
}
