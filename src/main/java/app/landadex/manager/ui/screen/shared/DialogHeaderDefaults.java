package app.landadex.manager.ui.screen.shared;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;

import app.landadex.manager.ui.theme.TypeKt;

/**
 * Shared metrics and text styles for [ListDialogHeader].
 */
public final class DialogHeaderDefaults {
    public static final DialogHeaderDefaults INSTANCE;

    // Default header metrics.
    public static final float IconSize;
    public static final float IconCornerRadius;
    public static final float IconSpacing;
    public static final float TextSpacing;
    public static final float VerticalPadding;

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getIconCornerRadius_D9Ej5fM() {
        return IconCornerRadius;
    }

    public final float getIconSpacing_D9Ej5fM() {
        return IconSpacing;
    }

    public final float getTextSpacing_D9Ej5fM() {
        return TextSpacing;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }

    /**
     * Read from the current MaterialTheme typography, so it must be called during composition and
     * follows theme changes.
     */
    public final TextStyle getTitleStyle(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(1876972413, $changed, -1, "app.landadex.manager.ui.screen.shared.DialogHeaderDefaults.<get-titleStyle> (ListDialogHeader.kt:42)");
        TextStyle headerTitle = TypeKt.getHeaderTitle(MaterialTheme.INSTANCE.getTypography($composer, 6));
        if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        return headerTitle;
    }

    /**
     * Uses the current theme's bodyMedium, so it can only be read during composition.
     */
    public final TextStyle getSubtitleStyle(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(-1766238587, $changed, -1, "app.landadex.manager.ui.screen.shared.DialogHeaderDefaults.<get-subtitleStyle> (ListDialogHeader.kt:44)");
        TextStyle bodyMedium = MaterialTheme.INSTANCE.getTypography($composer, 6).getBodyMedium();
        if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        return bodyMedium;
    }

    static {
        DialogHeaderDefaults instance = new DialogHeaderDefaults();
        INSTANCE = instance;
        // The header icon is a 48 dp square with 14 dp corners, both fixed rather than taken from
        // Defaults.
        IconSize = Dp.constructor_impl((float) 48.0);
        IconCornerRadius = Dp.constructor_impl((float) 14.0);
        // IconSpacing and VerticalPadding follow Defaults.SpaceMedium, which is currently 12 dp.
        IconSpacing = Defaults.INSTANCE.getSpaceMedium_D9Ej5fM();
        // A fixed 2 dp that does not follow the Defaults spacing scale.
        TextSpacing = Dp.constructor_impl((float) 2.0);
        VerticalPadding = Defaults.INSTANCE.getSpaceMedium_D9Ej5fM();
    }
}
