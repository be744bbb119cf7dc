/*
 * Renders the inside of a patch version chip in one of several layouts chosen by the integer
 * style: a bare icon at the shared action size, a compact label with an optional small trailing
 * icon, a chip-filling centred icon-and-label row, or a default-sized icon. Every style except 0
 * dereferences icon with !!, so those callers must pass a non-null icon or the composable throws.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.pelbetix.manager.ui.component.bundle.ActionIconSize

// Content variant is chosen by the caller through style
@Composable
private fun PatchVersionChipContent(
    icon: ImageVector?,
    label: String,
    style: Int,
) {
    when (style) {
        // Styles 1 and 2 render the same way; label becomes the icon's content description.
        1 -> {
            Icon(
                icon!!,
                label,
                modifier = Modifier.size(ActionIconSize),
            )
        }

        2 -> {
            Icon(
                icon!!,
                label,
                modifier = Modifier.size(ActionIconSize),
            )
        }

        // The only layout that accepts a null icon; the label is kept to one line and ends in an
        // ellipsis when too long.
        0 -> {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(if (icon == null) 6.dp else 4.dp),
            ) {
                Text(
                    label,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                )
                // The icon passes a null description, so accessibility services read only the
                // label text.
                icon?.let {
                    Icon(
                        it,
                        null,
                        modifier = Modifier.size(14.dp),
                    )
                }
            }
        }

        // Fills the whole chip and centres the 20.dp icon and the SemiBold label as a group, with
        // a fixed 6.dp spacer between them.
        3 -> {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Icon(
                    icon!!,
                    null,
                    modifier = Modifier.size(20.dp),
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = label,
                    style = MaterialTheme.typography.labelLarge,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }

        else -> {
            // Any other style value, including negative ones, falls back to the icon at its
            // default size with label as its description.
            Icon(
                icon!!,
                label,
            )
        }
    }
}
