/*
 * A composable lambda that draws one ImageVector through SQLite.LandadexIcon__UE9MAk, keeping the
 * earlier output when the composer allows skipping.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.sqlite.SQLite;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LandadexSettingComponentsKt$SettingsItemIconContent implements Function2 {
    /**
     * Selects a switch branch. Both branches run the same code, so any value gives the same
     * result.
     */
    public final int classId;
    public final ImageVector $icon;

    public LandadexSettingComponentsKt$SettingsItemIconContent(ImageVector imageVector, int i) {
        this.classId = i;
        this.$icon = imageVector;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                ComposerImpl composer = (ComposerImpl) obj;
                // When the low two bits of the flags equal 2 and the composer is skipping, the
                // earlier output is kept.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Only the icon is given. The null, 0.0f and 0L arguments go with default mask
                    // 30 and change flags 0.
                    SQLite.LandadexIcon__UE9MAk(this.$icon, null, 0.0f, 0L, composer, 0, 30);
                }
                return Unit.INSTANCE;
            default:
                ComposerImpl composer2 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    SQLite.LandadexIcon__UE9MAk(this.$icon, null, 0.0f, 0L, composer2, 0, 30);
                }
                return Unit.INSTANCE;
        }
    }
}
