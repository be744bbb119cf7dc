package app.landadex.manager.ui.screen.shared;

import kotlin.jvm.functions.Function0;

/**
 * A tappable notice action.
 *
 * @property text Visible label.
 * @property onClick Action that runs when the item is chosen.
 */
public final class NoticeAction {

    public final String text;
    public final Function0 onClick;

    /**
     * Stores both values as given. This class never invokes onClick itself.
     */
    public NoticeAction(String text, Function0 onClick) {
        this.text = text;
        this.onClick = onClick;
    }

    public final String getText() {
        return this.text;
    }

    public final Function0 getOnClick() {
        return this.onClick;
    }
}
