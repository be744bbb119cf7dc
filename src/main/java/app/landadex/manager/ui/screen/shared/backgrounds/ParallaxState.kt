/*
 * Holds the per-axis tilt states and the tilt limit that MeshBackground converts into pixels.
 */
package app.landadex.manager.ui.screen.shared.backgrounds

import androidx.compose.runtime.State

data class ParallaxState(
    val tiltX: State<Float>,
    val tiltY: State<Float>,
    val maxTilt: Float
)
