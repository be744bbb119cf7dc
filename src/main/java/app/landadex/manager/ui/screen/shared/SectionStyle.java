/*
 * Immutable bundle of a section's title string, its Compose ImageVector icon and its SemanticTone,
 * fixed at construction and read back through getters.
 */
package app.landadex.manager.ui.screen.shared;

import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * How a section announces itself: its title, icon and tone.
 */
public final class SectionStyle {
    public final String title;
    public final ImageVector icon;
    public final SemanticTone tone;

    /**
     * The arguments are stored unchanged and unchecked, so an empty title or a null icon reaches
     * the renderer as it is.
     */
    public SectionStyle(final String title, final ImageVector icon, final SemanticTone tone) {
        this.title = title;
        this.icon = icon;
        this.tone = tone;
    }

    public final ImageVector getIcon() {
        return icon;
    }

    public final String getTitle() {
        return title;
    }

    public final SemanticTone getTone() {
        return tone;
    }
}
