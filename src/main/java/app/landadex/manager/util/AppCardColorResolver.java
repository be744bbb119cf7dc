package app.landadex.manager.util;

import androidx.compose.ui.graphics.Color;

import java.util.List;

public interface AppCardColorResolver {
    /**
     * Takes a palette of colours and returns the palette to draw instead, or null to keep it.
     */
    List<Color> resolve(List<Color> argbPalette);
}
