/*
 * Holds five composable lambdas as fields of one object, so each is built once and the same
 * instance is reused on every recomposition. The first draws the launcher logo filling its parent.
 * The second puts that logo inside a white circle and reads the first lambda each time it runs.
 * The remaining three show a warning notice for an update that is not ready, a pulsing logo with
 * an installing caption, and a centered success check icon.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.LandadexLauncherLogo
import app.landadex.manager.ui.screen.shared.Notice
import app.landadex.manager.ui.screen.shared.PulsingLogoWithCaption
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.ThemedIcon

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Check_circle
import com.composables.icons.materialsymbols.rounded.Hourglass_empty

/**
 * Instances of lambda expressions of the screen, created once.
 */
internal object ComposableSingletonsManagerChangelogDialog {
    /**
     * The logo fills whatever space its parent Surface gets, so the caller's modifier sets the
     * logo's size.
     */
    val `lambda$-647415897` = @Composable {
        LandadexLauncherLogo(Modifier.fillMaxSize())
    }
    /**
     * The caller's Modifier sets the circle's size and placement, and CircleShape makes the
     * Surface clip the logo to a disc.
     */
    val `lambda$1019739810` = @Composable { modifier: Modifier ->
        Surface(
            modifier = modifier,
            shape = CircleShape, color = Color.White,
            content = ComposableSingletonsManagerChangelogDialog.`lambda$-647415897`
        )
    }
    val `lambda$-1472890330` = @Composable {
        // The warning tone pairs the hourglass icon with the not-ready text.
        Notice(
            text = stringResource(R.string.manager_update_not_ready),
            icon = MaterialSymbols.Rounded.Hourglass_empty,
            tone = SemanticTone.Warning
        )
    }
    val `lambda$1452385047` = @Composable {
        PulsingLogoWithCaption(stringResource(R.string.installing_manager_update_hint))
    }
    val `lambda$614026434` = @Composable {
        Box(contentAlignment = Alignment.Center) {
            // The Box centers the icon in whatever space the caller gives it, and the tint uses
            // the success tone's content color.
            ThemedIcon(
                icon = MaterialSymbols.Rounded.Check_circle,
                size = SuccessIconSize,
                tint = SemanticTone.Success.content
            )
        }
    }
}
