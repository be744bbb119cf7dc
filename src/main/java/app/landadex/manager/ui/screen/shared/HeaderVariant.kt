package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** A header variant's [theme] together with its picked image and the framing applied to it. */
internal class HeaderVariant(val theme: HeaderTheme) {
    /** The picked image; null until one is picked. */
    var picture: PickedImage? by mutableStateOf(null)

    /** The framing applied to the picture. */
    var transform: ImageTransform by mutableStateOf(ImageTransform())
}
