package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.landadex.manager.R

/** The app's launcher logo. */
@Composable
fun LandadexLauncherLogo(modifier: Modifier = Modifier) {
    Image(painterResource(R.drawable.ic_launcher_foreground), contentDescription = null, modifier = modifier)
}
