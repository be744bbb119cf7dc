@file:JvmName("SelectionStateKt")

package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** A [SelectionState] kept for as long as the caller stays in composition. */
@Composable
fun rememberSelectionState(): SelectionState = remember { SelectionState() }
