/*
 * Renders one patch as a selectable list card: a header row with a checkbox, the patch name, an
 * optional description and a settings button, followed by an optional wrapping row of version
 * chips. PatchItemLambda takes every value as a constructor argument and draws it in invoke, so
 * showing changed values needs a new instance. User actions go out through onToggle,
 * onOptionsDialog and the shared showVersionsDialog state, and the class stores nothing else of
 * its own.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.patcher.patch.PatchInfo

/**
 * All fields are read-only. compatible gates both the checkbox and the options button, while
 * hasChips alone decides whether the chip row appears, whatever chip data is passed.
 */
class PatchItemLambda(
    private val hasChips: Boolean,
    private val selected: Boolean,
    private val onToggle: () -> Unit,
    private val compatible: Boolean,
    private val patch: PatchInfo,
    private val onOptionsDialog: () -> Unit,
    private val suggestedVersionInfo: PatchVersionChipInfo?,
    private val visibleVersions: List<PatchVersionChipInfo>,
    private val hasMoreVersions: Boolean,
    private val showVersionsDialog: MutableState<Boolean>,
    private val packageName: String,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The new checked value is ignored and onToggle is called instead, so the box
                // shows only what selected says until the caller passes a flipped value.
                HapticCheckbox(
                    checked = selected,
                    onCheckedChange = { onToggle() },
                    enabled = compatible,
                )

                // weight(1f) gives this column all the width left after the checkbox and the
                // optional button, so long names wrap rather than pushing the button out of the
                // row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = patch.name,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // A null description adds no second Text, leaving the name alone in the
                    // column.
                    patch.description?.let { description ->
                        Text(
                            text = description,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }

                // Options button - only show if patch has options
                if (!patch.options.isNullOrEmpty()) {
                    // Like the checkbox, this button stays visible but disabled when the patch is
                    // not compatible.
                    IconButton(
                        onClick = onOptionsDialog,
                        enabled = compatible,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Settings,
                            contentDescription = null,
                        )
                    }
                }
            }

            // Version chip row: suggested version, visible versions and a "more" chip
            if (hasChips) {
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // The suggested version comes first and is the only chip passed isRecommended
                    // = true.
                    suggestedVersionInfo?.let {
                        PatchVersionSearchChip(
                            it.label,
                            packageName,
                            it.version,
                            isRecommended = true,
                        )
                    }
                    // Visible versions follow in list order, and an empty list adds no chips.
                    visibleVersions.forEach {
                        PatchVersionSearchChip(
                            it.label,
                            packageName,
                            it.version,
                            false,
                            true,
                        )
                    }
                    if (hasMoreVersions) {
                        // remember keyed on the state object keeps one click lambda across
                        // recompositions and makes a new one only when a different MutableState is
                        // passed; the click only sets the flag to true and never clears it here.
                        PatchVersionChip(
                            text = stringResource(R.string.more),
                            horizontal = true,
                            icon = Icons.Default.UnfoldMore,
                            onClick = remember(showVersionsDialog) { { showVersionsDialog.value = true } },
                        )
                    }
                }
            }
        }
    }
}
