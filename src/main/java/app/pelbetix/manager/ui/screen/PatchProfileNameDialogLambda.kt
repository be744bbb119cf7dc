/*
 * Renders one dialog button picked by classId, and every branch calls onDismiss when clicked.
 * isSaving decides whether the two TextButtons are enabled and which prompt text the full-width
 * LandadexDialogButton shows.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R

class PatchProfileNameDialogLambda(
    // Selects which button this lambda renders
    private val classId: Int,
    private val onDismiss: () -> Unit,
    private val isSaving: Boolean,
) {
    /**
     * Takes isSaving first, unlike the primary constructor, and always selects branch 1.
     */
    constructor(isSaving: Boolean, onDismiss: () -> Unit) : this(1, onDismiss, isSaving)

    @Composable
    operator fun invoke() {
        // Any classId other than 0 or 1 gives a TextButton enabled only while saving, the reverse
        // of branch 0.
        when (classId) {
            // Enabled only while not saving.
            0 ->
                TextButton(
                    onClick = onDismiss,
                    enabled = !isSaving,
                ) {}
            // This button stays enabled in both states, and only its text changes with isSaving.
            1 ->
                LandadexDialogButton(
                    text =
                        stringResource(
                            if (isSaving) {
                                R.string.landadex_home_file_picker_prompt_open_apk
                            } else {
                                R.string.landadex_home_file_picker_prompt_open_downloaded_apk
                            },
                        ),
                    onClick = onDismiss,
                    icon = Icons.Default.FolderOpen,
                    modifier = Modifier.fillMaxWidth(),
                )
            else ->
                TextButton(
                    onClick = onDismiss,
                    enabled = isSaving,
                ) {}
        }
    }
}
