package app.landadex.manager.ui.screen.shared;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.NoWhenBranchMatchedException;

public abstract class GlassButtonDefaultsKt {
    /**
     * Maps a tone to container, content and border colors.
     */
    public static final BottomActionColors colors(BottomActionTone tone, Composer composer, int i) {
        tone.getClass();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2112387914, i, -1, "app.landadex.manager.ui.screen.shared.colors (GlassButtonDefaults.kt:93)");
        }
        // The color scheme is read once here; only the Highlight branch uses its tertiary slots.
        ColorScheme colorScheme = MaterialTheme.INSTANCE.getColorScheme(composer, 6);
        BottomActionColors bottomActionColors = switch (tone) {
            case Accent -> {
                // Each branch runs in its own replace group with a distinct key. Switching tone
                // replaces the group's slots instead of reusing another tone's.
                composer.startReplaceGroup(-1514727581);
                BottomActionColors result = new BottomActionColors(GlassButtonDefaults.INSTANCE.containerColor_wmQWz5c(true, composer, 54, 0), GlassButtonDefaults.INSTANCE.contentColor_wmQWz5c(true, composer, 54, 0), GlassButtonDefaults.INSTANCE.borderColor_wmQWz5c(true, composer, 54, 0), null);
                composer.endReplaceGroup();
                yield result;
            }
            case Highlight -> {
                composer.startReplaceGroup(-1514718262);
                BottomActionColors result = new BottomActionColors(GlassButtonDefaults.INSTANCE.containerColor_eb82Cgs(colorScheme.getTertiaryContainer_0d7_KjU(), true, composer, 432), GlassButtonDefaults.INSTANCE.contentColor_eb82Cgs(colorScheme.getOnTertiaryContainer_0d7_KjU(), true, composer, 432), GlassButtonDefaults.INSTANCE.borderColor_eb82Cgs(colorScheme.getTertiary_0d7_KjU(), true, composer, 432), null);
                composer.endReplaceGroup();
                yield result;
            }

            case Neutral -> {
                composer.startReplaceGroup(-1514735338);
                BottomActionColors result = new BottomActionColors(GlassButtonDefaults.INSTANCE.containerColor_wmQWz5c(false, composer, 48, 1), GlassButtonDefaults.INSTANCE.contentColor_wmQWz5c(false, composer, 48, 1), GlassButtonDefaults.INSTANCE.borderColor_wmQWz5c(false, composer, 48, 1), null);
                composer.endReplaceGroup();
                yield result;
            }

            case Destructive -> {
                composer.startReplaceGroup(-1514704195);
                // Destructive keeps the Neutral container but takes content and border from
                // destructiveColor.
                BottomActionColors result = new BottomActionColors(GlassButtonDefaults.INSTANCE.containerColor_wmQWz5c(false, composer, 48, 1), GlassButtonDefaults.INSTANCE.contentColor_eb82Cgs(DestructiveKt.destructiveColor(composer, 0), false, composer, 432), GlassButtonDefaults.INSTANCE.borderColor_eb82Cgs(DestructiveKt.destructiveColor(composer, 0), true, composer, 432), null);
                composer.endReplaceGroup();
                yield result;
            }
            // Any tone not listed above throws NoWhenBranchMatchedException, so a new tone needs
            // its own branch.
            default -> {
                composer.startReplaceGroup(-1514735840);
                composer.endReplaceGroup();
                throw new NoWhenBranchMatchedException();
            }
        };
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return bottomActionColors;
    }

}
