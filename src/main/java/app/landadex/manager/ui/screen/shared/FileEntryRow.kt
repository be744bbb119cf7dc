package app.landadex.manager.ui.screen.shared

import android.content.pm.PackageInfo
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.landadex.manager.util.PM
import app.landadex.manager.util.formatBytes
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Draft
import com.composables.icons.materialsymbols.rounded.Folder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One entry of a folder listing: its icon (a folder, [mppIcon] for a patch bundle, the app's icon
 * for an APK), its name (an APK's app label) with the modification date and size, and a check mark
 * when [isChecked] is not null. Entry details are read again when [refreshKey] changes.
 */
@Composable
internal fun FileEntryRow(
    file: File,
    pm: PM,
    mppIcon: ImageBitmap,
    modDateFormat: SimpleDateFormat,
    refreshKey: Int,
    isChecked: Boolean?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val isApk = !file.isDirectory && file.extension.equals("apk", ignoreCase = true)
    // Parsing an APK reads the file, so it runs off the main thread.
    val apkInfo by produceState<PackageInfo?>(null, file, refreshKey) {
        value = if (isApk) withContext(Dispatchers.IO) { pm.getPackageInfo(file) } else null
    }
    val details by produceState("", file, refreshKey) {
        val (modified, size) = withContext(Dispatchers.IO) {
            Date(file.lastModified()) to if (file.isDirectory) null else formatBytes(context, file.length())
        }
        // The shared formatter is only used on the composition's (main) thread.
        val date = modDateFormat.format(modified)
        value = if (size == null) date else "$date • $size"
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = Defaults.SpaceLarge, vertical = Defaults.SpaceSmall),
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val iconModifier = Modifier.size(40.dp)
        val info = apkInfo
        when {
            file.isDirectory -> Icon(MaterialSymbols.Rounded.Folder, null, iconModifier)
            file.extension.equals("mpp", ignoreCase = true) -> Image(mppIcon, null, iconModifier)
            info != null -> AppIcon(iconModifier, info)
            else -> Icon(MaterialSymbols.Rounded.Draft, null, iconModifier)
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                info?.let { runCatching { pm.label(it) }.getOrNull() } ?: file.name,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(details, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        SelectionMark(isChecked)
    }
}
