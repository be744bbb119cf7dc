package app.landadex.manager.ui.screen.shared;

import androidx.compose.runtime.State;

/**
 * Reveal progress for the dialog header: the icon, the text block and the badges each drive off
 * their own [androidx.compose.runtime.State] so they can enter independently.
 */
public final class DialogHeaderEntrance {
    public final State icon;
    public final State text;
    public final State badges;

    public DialogHeaderEntrance(State icon, State text, State badges) {
        // All three states are required: a null state throws NullPointerException.
        icon.getClass();
        text.getClass();
        badges.getClass();
        this.icon = icon;
        this.text = text;
        this.badges = badges;
    }

    public final State getBadges$app() {
        return badges;
    }

    public final State getIcon$app() {
        return icon;
    }

    public final State getText$app() {
        return text;
    }
}
