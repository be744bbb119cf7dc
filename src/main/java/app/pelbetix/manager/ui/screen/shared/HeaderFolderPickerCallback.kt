/*
 * Receives the Uri returned by a folder picker and, if it is not null, starts
 * folderPickerCoroutine on the IO dispatcher in the given scope. It forwards the context, the path
 * and label states, two sets of scale and offset states, the folder key and title, and the result
 * and dismiss callbacks. A null Uri does nothing.
 */
package app.pelbetix.manager.ui.screen.shared

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Result callback of the folder picker; handles the picked folder on the IO dispatcher.
 */
class HeaderFolderPickerCallback(
    private val scope: CoroutineScope,
    private val context: Context,
    private val pathState: MutableState<Any?>,
    private val labelState: MutableState<Any?>,
    private val scaleState: ParcelableSnapshotMutableFloatState,
    private val offsetXState: ParcelableSnapshotMutableFloatState,
    private val offsetYState: ParcelableSnapshotMutableFloatState,
    private val altScaleState: ParcelableSnapshotMutableFloatState,
    private val altOffsetXState: ParcelableSnapshotMutableFloatState,
    private val altOffsetYState: ParcelableSnapshotMutableFloatState,
    private val folderKey: String,
    private val onResult: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val folderTitle: String,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        (value as Uri?)?.let { uri ->
            scope.launch(Dispatchers.IO) {
                folderPickerCoroutine(
                    context = context,
                    uri = uri,
                    pathState = pathState,
                    labelState = labelState,
                    scaleState = scaleState,
                    offsetXState = offsetXState,
                    offsetYState = offsetYState,
                    altScaleState = altScaleState,
                    altOffsetXState = altOffsetXState,
                    altOffsetYState = altOffsetYState,
                    folderKey = folderKey,
                    onResult = onResult,
                    onDismiss = onDismiss,
                    folderTitle = folderTitle,
                )
            }
        }
        return Unit
    }
}
