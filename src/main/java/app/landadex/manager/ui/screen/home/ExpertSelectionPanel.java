package app.landadex.manager.ui.screen.home;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * Advanced editing surface for the selected patches (expert mode).
 *
 * @param isOpen True when the panel is expanded.
 */
public final class ExpertSelectionPanel {
    /**
     * Final: toggling does not change this object, and a new panel must be built to show the new
     * state.
     */
    public final boolean isOpen;
    public final Function0 onToggle;
    /**
     * Takes three arguments.
     */
    public final Function3 content;

    public final boolean isOpen() {
        return isOpen;
    }

    public final Function0 getOnToggle() {
        return onToggle;
    }

    public final Function3 getContent() {
        return content;
    }

    public ExpertSelectionPanel(
            boolean isOpen,
            Function0 onToggle,
            Function3 content) {
        this.isOpen = isOpen;
        this.onToggle = onToggle;
        this.content = content;
    }
}
