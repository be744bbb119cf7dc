package app.landadex.manager.ui.screen.shared;

import androidx.compose.runtime.State;

/**
 * Reveal progress for the dialog header: the icon, the text block and the badges each drive off
 * their own [androidx.compose.runtime.State] so they can enter independently.
 */
public final class DialogHeaderEntrance {
    public final State<Float> icon;
    public final State<Float> text;
    public final State<Float> badges;

    public DialogHeaderEntrance(State<Float> icon, State<Float> text, State<Float> badges) {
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
