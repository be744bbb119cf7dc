/*
 * Groups a Compose RowScope, a GlassCardStyle and a list of placeholder colors so an app card can
 * receive them as one value. All three fields are final and are set once by the constructor.
 */
package app.landadex.manager.ui.screen.home;

import androidx.compose.foundation.layout.RowScope;

import app.landadex.manager.ui.screen.shared.GlassCardStyle;

import java.util.List;

/**
 * Row scope, card style and placeholder colors for an app card.
 */
public final class AppCardScope {
    public final RowScope row;
    public final GlassCardStyle style;
    /**
     * Declared as a raw List, so its elements come back as Object and callers must cast them.
     */
    public final List placeholderColors;

    public final RowScope getRow() {
        return row;
    }

    public final GlassCardStyle getStyle() {
        return style;
    }

    public final List getPlaceholderColors() {
        return placeholderColors;
    }

    public AppCardScope(
            RowScope row,
            GlassCardStyle style,
            List placeholderColors) {
        this.row = row;
        this.style = style;
        this.placeholderColors = placeholderColors;
    }
}
