package app.landadex.manager.ui.screen.shared;

import kotlin.jvm.functions.Function0;

/**
 * An action button rendered with a message.
 *
 * @property label Localized action label.
 * @property onClick Callback invoked when tapped.
 */
public final class MessageAction {
    /**
     * label is held as an int rather than text, so it must be resolved to a string where it is
     * shown.
     */
    public final int label;
    public final Function0 onClick;

    public MessageAction(int label, Function0 onClick) {
        this.label = label;
        this.onClick = onClick;
    }

    public final int getLabel() {
        return this.label;
    }

    public final Function0 getOnClick() {
        return this.onClick;
    }
}
