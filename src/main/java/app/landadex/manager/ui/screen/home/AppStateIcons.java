/*
 * Supplies a rounded Material Symbols vector for each app state through seven getters on a
 * stateless singleton. No getter stores its icon; each one looks the icon up when it is called, so
 * callers reach every icon through INSTANCE and nothing here keeps any state between calls.
 */
package app.landadex.manager.ui.screen.home;

import androidx.compose.ui.graphics.vector.ImageVector;

import app.landadex.manager.ui.screen.shared.IconMirroringKt;

import com.composables.icons.materialsymbols.MaterialSymbols;
import com.composables.icons.materialsymbols.rounded.Arrow_upwardKt;
import com.composables.icons.materialsymbols.rounded.Auto_fix_highKt;
import com.composables.icons.materialsymbols.rounded.Content_copyKt;
import com.composables.icons.materialsymbols.rounded.DeleteKt;
import com.composables.icons.materialsymbols.rounded.ExtensionKt;
import com.composables.icons.materialsymbols.rounded.HelpKt;
import com.composables.icons.materialsymbols.rounded.Hourglass_emptyKt;

/**
 * Icons for app states.
 */
public final class AppStateIcons {
    /**
     * The class has no fields, so this one shared instance serves only as a handle for reaching
     * the getters.
     */
    public static final AppStateIcons INSTANCE = new AppStateIcons();

    public final ImageVector getClone() {
        return Content_copyKt.getContent_copy(MaterialSymbols.Rounded.INSTANCE);
    }

    public final ImageVector getUninstalled() {
        return DeleteKt.getDelete(MaterialSymbols.Rounded.INSTANCE);
    }

    public final ImageVector getNotPatched() {
        return Auto_fix_highKt.getAuto_fix_high(MaterialSymbols.Rounded.INSTANCE);
    }

    public final ImageVector getUnverified() {
        // The only getter that passes its icon through IconMirroringKt.getAutoMirrored instead of
        // returning the symbol as it is.
        return IconMirroringKt.getAutoMirrored(HelpKt.getHelp(MaterialSymbols.Rounded.INSTANCE));
    }

    public final ImageVector getPending() {
        return Hourglass_emptyKt.getHourglass_empty(MaterialSymbols.Rounded.INSTANCE);
    }

    public final ImageVector getNewerVersion() {
        // Newer version and newer patches use two different symbols, arrow_upward here and
        // extension below, so the two update reasons look different on screen.
        return Arrow_upwardKt.getArrow_upward(MaterialSymbols.Rounded.INSTANCE);
    }

    public final ImageVector getNewerPatches() {
        return ExtensionKt.getExtension(MaterialSymbols.Rounded.INSTANCE);
    }
}
