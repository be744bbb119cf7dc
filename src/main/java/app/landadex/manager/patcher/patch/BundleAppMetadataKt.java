package app.landadex.manager.patcher.patch;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * Pure helpers for app icon background colors from patch metadata.
 */
public abstract class BundleAppMetadataKt {
    /**
     * Sets the alpha byte so the color is always fully opaque, e.g. 0x336699 becomes 0xFF336699.
     * Any alpha bits already in rgb are overwritten with FF.
     */
    public static final int appIconArgbOf(int rgb) {
        return rgb | 0xFF000000;
    }

    /**
     * Packs the opaque ARGB value into a Compose Color, returned in its raw long form.
     */
    public static final long appIconColorOf(int rgb) {
        return ColorKt.Color(appIconArgbOf(rgb));
    }

    /**
     * Returns null when patches is empty or no patch declares a color for the package.
     */
    public static final Color appColorFor(Sequence patches, String packageName) {
        Number value;
        patches.getClass();
        packageName.getClass();
        Iterator iterator = patches.iterator();
        // First patch that declares an icon color for the package wins.
        do {
            if (!iterator.hasNext()) {
                value = null;
                break;
            }
            PatchInfo next = (PatchInfo) iterator.next();
            value = next.appIconColorFor(packageName);
        } while (value == null);
        if (value != null) {
            return Color.box_impl(appIconColorOf(value.intValue()));
        }
        return null;
    }
}
