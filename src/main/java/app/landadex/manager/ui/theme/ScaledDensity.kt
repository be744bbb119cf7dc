package app.landadex.manager.ui.theme

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

class ScaledDensity(val base: Density, densityScale: Float) : Density {
    // Example: base density 2.75 with densityScale 0.8 gives 2.2. Font scale is copied from
    // base unchanged.
    override val density: Float = base.density * densityScale
    override val fontScale: Float = base.fontScale

    // Sp to dp conversion is delegated to the unscaled base density
    override fun TextUnit.toDp(): Dp = with(base) { this@toDp.toDp() }
}
