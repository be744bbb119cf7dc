package app.landadex.manager.ui.screen.shared

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Colour for content of actions that delete or discard. */
@Composable
fun destructiveColor(): Color = MaterialTheme.colorScheme.error
