package app.landadex.manager.ui.screen.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ParentDataModifierNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal class ButtonGroupItemNode(
    var press: () -> Float,
    var width: Dp?,
    var minWidth: Dp?,
) : Modifier.Node(), ParentDataModifierNode {
    /**
     * returning the node itself as parent data lets ButtonGroupRow read each child's press, width
     * and minWidth from its measurable.
     */
    override fun Density.modifyParentData(parentData: Any?) = this@ButtonGroupItemNode
}
