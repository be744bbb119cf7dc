package app.landadex.manager.ui.screen.shared;

import androidx.compose.ui.unit.Dp;

/**
 * Shared layout metrics for badges.
 */
public final class BadgeDefaults {
    /**
     * Single shared instance, assigned in the static block below.
     */
    public static final BadgeDefaults INSTANCE;

    public static final float HorizontalPadding;
    public static final float VerticalPadding;
    public static final float IconSize;
    public static final float ItemSpacing;

    public final float getHorizontalPadding_D9Ej5fM() {
        return HorizontalPadding;
    }

    public final float getVerticalPadding_D9Ej5fM() {
        return VerticalPadding;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getItemSpacing_D9Ej5fM() {
        return ItemSpacing;
    }

    static {
        BadgeDefaults instance = new BadgeDefaults();
        INSTANCE = instance;
        // Both paddings and the item spacing follow the Defaults spacing scale, so editing
        // Defaults also resizes badges.
        HorizontalPadding = Defaults.INSTANCE.getSpaceSmall_D9Ej5fM();
        VerticalPadding = Defaults.INSTANCE.getSpaceExtraSmall_D9Ej5fM();
        // The icon size is a fixed 14 dp and does not follow Defaults.
        IconSize = Dp.constructor_impl((float) 14.0);
        ItemSpacing = Defaults.INSTANCE.getSpaceExtraSmall_D9Ej5fM();
    }
}
