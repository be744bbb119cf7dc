/*
 * Layout placement callback that captures one avatar's placeable, animatable, index, offset,
 * animation flag and alpha, then forwards all of them with the current placement scope to
 * placeAvatarItem.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.layout.Placeable

class AvatarPlacementLambda(
    private val placeable: Placeable,
    private val animatable: Animatable<*, *>,
    private val index: Int?,
    private val x: Int,
    private val y: Int,
    private val animated: Boolean,
    private val alpha: Float
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Called by the layout during placement, so each invocation places the avatar again with the
     * captured values.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        placeAvatarItem(placeable, animatable, index, x, y, animated, alpha, scope)
    }
}
