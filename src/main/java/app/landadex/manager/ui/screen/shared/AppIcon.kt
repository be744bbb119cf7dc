/*
 * Shows an app's icon, loaded off the main thread as a composable state that starts as null, so a
 * placeholder is drawn until loading ends. The lookup tries the installed app's icon first, then
 * icon bytes from PlayStoreIcons, and when both give nothing it keeps the gradient circle for
 * good. Each step that can throw runs inside runCatching, so a failure only moves on to the next
 * source.
 */
package app.landadex.manager.ui.screen.shared

import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.core.graphics.drawable.toBitmap
import app.landadex.manager.util.AppCardColorDefaults
import app.landadex.manager.util.PlayStoreIcons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * An app's icon: from [packageInfo] (or the installed app named [packageName]), else its Play
 * Store icon, else a round placeholder in [placeholderColors] (the default card gradient when
 * not given).
 */
@Composable
fun AppIcon(
    modifier: Modifier = Modifier,
    packageInfo: PackageInfo? = null,
    packageName: String? = null,
    contentDescription: String? = null,
    placeholderColors: List<Color>? = null,
) {
    val context = LocalContext.current
    val name = packageInfo?.packageName ?: packageName
    // The load restarts when packageInfo or the resolved name changes, and the old icon is not
    // kept. If every source gives nothing, the value stays null.
    val icon by produceState<ImageBitmap?>(null, packageInfo, name) {
        value = withContext(Dispatchers.IO) {
            val pm = context.packageManager
            // getApplicationIcon throws NameNotFoundException for a package that is not installed.
            // runCatching turns that into null here, so the Play Store step runs next.
            val installed = runCatching {
                packageInfo?.applicationInfo?.loadIcon(pm)
                    ?: name?.let { pm.getApplicationIcon(it) }
            }.getOrNull()
            // The Play Store is asked only when no installed icon was found. A failed load, or
            // bytes that decodeByteArray cannot decode, leaves the result null.
            installed?.toBitmap()?.asImageBitmap()
                ?: name?.let { runCatching { PlayStoreIcons.load(it) }.getOrNull() }
                    ?.let { bytes -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap() }
        }
    }
    // The description goes on through a semantics modifier and not through Image's own parameter,
    // so both the image and the placeholder box carry it.
    val semantics = if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier
    val loaded = icon
    if (loaded != null) {
        Image(loaded, contentDescription = null, modifier = modifier.then(semantics))
    } else {
        // A linear gradient needs two colours. A one-colour list is doubled, so [c] becomes [c, c]
        // and draws a solid circle.
        val colors = (placeholderColors ?: AppCardColorDefaults.defaultGradientColors).let { if (it.size < 2) it + it else it }
        Box(modifier.then(semantics).clip(CircleShape).background(Brush.linearGradient(colors)))
    }
}
