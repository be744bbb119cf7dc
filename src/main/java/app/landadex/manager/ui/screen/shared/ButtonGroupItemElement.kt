/*
 * turns the buttonGroupItem arguments into a ButtonGroupItemNode: create builds the node once, and
 * update writes new values into the existing node rather than replacing it.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.Dp

internal data class ButtonGroupItemElement(
    private val press: () -> Float,
    private val width: Dp?,
    private val minWidth: Dp?,
) : ModifierNodeElement<ButtonGroupItemNode>() {
    override fun create() = ButtonGroupItemNode(press, width, minWidth)
    override fun update(node: ButtonGroupItemNode) {
        node.press = press
        node.width = width
        node.minWidth = minWidth
    }
}
