/*
 * A Compose modifier node that carries a pill row child's emphasis provider, label flag and press
 * callback as parent data for the enclosing layout to read. The fields are mutable, so an updated
 * modifier can reassign them on the same node instead of building a new one.
 */
package app.landadex.manager.ui.screen.shared;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ParentDataModifierNode;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function0;

/**
 * Parent data node that hands a pill row child's emphasis, label flag and press callbacks to the enclosing layout.
 */
public final class PillRowDataNode extends Modifier.Node implements ParentDataModifierNode {
    public Function0 emphasis;
    public boolean labeled;

    // Press callbacks of the pill.
    public Function0 press;

    public PillRowDataNode(final Function0 emphasis, final boolean labeled, final Function0 press) {
        this.emphasis = emphasis;
        this.labeled = labeled;
        this.press = press;
    }

    public final Function0 getEmphasis() {
        return emphasis;
    }

    public final void setEmphasis(final Function0 emphasis) {
        this.emphasis = emphasis;
    }

    public final boolean getLabeled() {
        return labeled;
    }

    public final void setLabeled(final boolean labeled) {
        this.labeled = labeled;
    }

    public final Function0 getPress() {
        return press;
    }

    public final void setPress(final Function0 press) {
        this.press = press;
    }

    /**
     * Drops any parent data from outer modifiers rather than merging with it, so the layout reads
     * the fields straight from this node.
     */
    public Object modifyParentData(Density density, Object parentData) {
        return this;
    }
}
