/*
 * Pairs an int label with an ImageVector icon in an immutable holder; both are fixed at
 * construction and the getters return them unchanged.
 */
package app.landadex.manager.ui.screen.home;

import androidx.compose.ui.graphics.vector.ImageVector;

public final class FormFactorMark {
    public final ImageVector getIcon() {
        return icon;
    }

    public final int getLabel() {
        return label;
    }

    public final int label;
    public final ImageVector icon;

    public FormFactorMark(int label, ImageVector icon) {
        this.label = label;
        this.icon = icon;
    }
}
