package app.landadex.manager.ui.theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class ThemeTraitsKt {

    /**
     * Static local, so changing the provided value recomposes the whole subtree. The default
     * applies when no provider exists.
     */
    public static final ProvidableCompositionLocal LocalThemeTraits =
            CompositionLocalKt.staticCompositionLocalOf(
                () -> new ThemeTraits(false, false, false, false, 15, null));

    public static final ProvidableCompositionLocal getLocalThemeTraits() {
        return LocalThemeTraits;
    }
}
