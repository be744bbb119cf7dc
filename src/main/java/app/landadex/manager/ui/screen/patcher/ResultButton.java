/*
 * Immutable description of a button: an int label, an icon, a bottom-action tone and a busy flag,
 * exposed through plain getters.
 */
package app.landadex.manager.ui.screen.patcher;

import androidx.compose.ui.graphics.vector.ImageVector;

import app.landadex.manager.ui.screen.shared.BottomActionTone;

public final class ResultButton {
    public static final int $stable = 0;
    public final boolean busy;
    public final ImageVector icon;
    public final int label;
    public final BottomActionTone tone;

    /**
     * Values are stored as given; nothing here checks that the label, icon, tone and busy flag are
     * consistent with each other.
     */
    public ResultButton(int label, ImageVector icon, BottomActionTone tone, boolean busy) {
        this.label = label;
        this.icon = icon;
        this.tone = tone;
        this.busy = busy;
    }

    public final int getLabel() {
        return this.label;
    }

    public final ImageVector getIcon() {
        return this.icon;
    }

    public final BottomActionTone getTone() {
        return this.tone;
    }

    public final boolean getBusy() {
        return this.busy;
    }
}
