package app.landadex.manager.ui.screen.shared;

import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * A small mark drawn at a card corner: the icon shown and its presence state.
 */
public final class CornerMark {
    public final ImageVector shown;
    public final State presence;

    public CornerMark(ImageVector shown, State presence) {
        // presence is required: null throws NullPointerException. shown is not checked and may be
        // null.
        presence.getClass();
        this.shown = shown;
        this.presence = presence;
    }

    public final State getPresence() {
        return presence;
    }

    public final ImageVector getShown() {
        return shown;
    }
}
