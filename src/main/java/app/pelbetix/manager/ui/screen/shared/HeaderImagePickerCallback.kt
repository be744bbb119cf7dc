/*
 * Handles the Uri from one of three image pickers. A non-null Uri is stored in uriState at once on
 * the calling thread, and then the matching load coroutine runs on Dispatchers.IO with the zoom,
 * scale and offset states. A null Uri leaves everything untouched.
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
 * Result callback of the light header, foreground and dark header image pickers.
 * Stores the picked URI and loads the image on the IO dispatcher.
 */
class HeaderImagePickerCallback(
    private val scope: CoroutineScope,
    private val uriState: MutableState<Uri?>,
    private val context: Context,
    private val zoomState: MutableState<Any?>,
    private val scaleState: ParcelableSnapshotMutableFloatState,
    private val offsetXState: ParcelableSnapshotMutableFloatState,
    private val offsetYState: ParcelableSnapshotMutableFloatState,
    private val classId: Int,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val uri = value as Uri?
        if (uri != null) {
            uriState.value = uri
            scope.launch(Dispatchers.IO) {
                // classId 0 routes to the light header loader and 1 to the foreground loader; any
                // other value goes to the dark header loader.
                when (classId) {
                    0 -> lightHeaderPickerCoroutine(context, uri, zoomState, scaleState, offsetXState, offsetYState)
                    1 -> foregroundPickerCoroutine(context, uri, zoomState, scaleState, offsetXState, offsetYState)
                    else -> darkHeaderPickerCoroutine(context, uri, zoomState, scaleState, offsetXState, offsetYState)
                }
            }
        }
        return Unit
    }
}
