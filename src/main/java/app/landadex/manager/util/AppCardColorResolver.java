package app.landadex.manager.util;

import java.util.List;

public interface AppCardColorResolver {
    /**
     * Takes a palette of ARGB colours; the raw List types leave element types unchecked.
     */
    List resolve(List argbPalette);
}
