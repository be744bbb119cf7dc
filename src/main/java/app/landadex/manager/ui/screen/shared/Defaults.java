package app.landadex.manager.ui.screen.shared;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

/**
 * Shared design constants for sizes, corners and spacing.
 */
public final class Defaults {
    public static final Defaults INSTANCE;

    public static final float CardElevation;
    // Corner radii.
    public static final float CornerExtraSmall;
    public static final float CornerSmall;
    public static final float CornerMedium;
    public static final float CornerLarge;
    public static final float CornerLargeIncreased;
    public static final float CornerExtraLarge;

    public static final float IconSize;
    public static final float IconSizeSmall;
    // Minimum touch targets.
    public static final float MinTouchTarget;
    public static final float TallTouchTarget;
    // Pill-shaped sizes.
    public static final float PillHeight;
    public static final float PillHeightLarge;
    public static final RoundedCornerShape PillShape;
    public static final float GlassButtonHeight;
    public static final float DialogButtonHeight;
    public static final float ContentMaxWidth;
    public static final float SplitContentMaxWidth;
    public static final float SpaceExtraSmall;
    public static final float SpaceSmall;
    public static final float SpaceMedium;
    public static final float SpaceLarge;
    public static final float SpaceExtraLarge;
    public static final float SpaceExtraExtraLarge;

    public final float getCardElevation_D9Ej5fM() {
        return CardElevation;
    }

    public final float getCornerExtraSmall_D9Ej5fM() {
        return CornerExtraSmall;
    }

    public final float getCornerSmall_D9Ej5fM() {
        return CornerSmall;
    }

    public final float getCornerMedium_D9Ej5fM() {
        return CornerMedium;
    }

    public final float getCornerLarge_D9Ej5fM() {
        return CornerLarge;
    }

    public final float getCornerLargeIncreased_D9Ej5fM() {
        return CornerLargeIncreased;
    }

    public final float getCornerExtraLarge_D9Ej5fM() {
        return CornerExtraLarge;
    }

    public final float getIconSize_D9Ej5fM() {
        return IconSize;
    }

    public final float getIconSizeSmall_D9Ej5fM() {
        return IconSizeSmall;
    }

    public final float getMinTouchTarget_D9Ej5fM() {
        return MinTouchTarget;
    }

    public final float getTallTouchTarget_D9Ej5fM() {
        return TallTouchTarget;
    }

    public final float getPillHeight_D9Ej5fM() {
        return PillHeight;
    }

    public final float getPillHeightLarge_D9Ej5fM() {
        return PillHeightLarge;
    }

    public final RoundedCornerShape getPillShape() {
        return PillShape;
    }

    public final float getGlassButtonHeight_D9Ej5fM() {
        return GlassButtonHeight;
    }

    public final float getDialogButtonHeight_D9Ej5fM() {
        return DialogButtonHeight;
    }

    public final float getContentMaxWidth_D9Ej5fM() {
        return ContentMaxWidth;
    }

    public final float getSplitContentMaxWidth_D9Ej5fM() {
        return SplitContentMaxWidth;
    }

    public final float getSpaceExtraSmall_D9Ej5fM() {
        return SpaceExtraSmall;
    }

    public final float getSpaceSmall_D9Ej5fM() {
        return SpaceSmall;
    }

    public final float getSpaceMedium_D9Ej5fM() {
        return SpaceMedium;
    }

    public final float getSpaceLarge_D9Ej5fM() {
        return SpaceLarge;
    }

    public final float getSpaceExtraLarge_D9Ej5fM() {
        return SpaceExtraLarge;
    }

    public final float getSpaceExtraExtraLarge_D9Ej5fM() {
        return SpaceExtraExtraLarge;
    }

    static {
        // Single shared instance. Every size below is in dp.
        Defaults instance = new Defaults();
        INSTANCE = instance;
        CardElevation = Dp.constructor_impl((float) 2.0);
        CornerExtraSmall = Dp.constructor_impl((float) 4.0);
        CornerSmall = Dp.constructor_impl((float) 8.0);
        CornerMedium = Dp.constructor_impl((float) 12.0);
        CornerLarge = Dp.constructor_impl((float) 16.0);
        CornerLargeIncreased = Dp.constructor_impl((float) 20.0);
        CornerExtraLarge = Dp.constructor_impl((float) 28.0);
        IconSize = Dp.constructor_impl((float) 24.0);
        IconSizeSmall = Dp.constructor_impl((float) 20.0);
        MinTouchTarget = Dp.constructor_impl((float) 48.0);
        TallTouchTarget = Dp.constructor_impl((float) 52.0);
        PillHeight = Dp.constructor_impl((float) 36.0);
        PillHeightLarge = Dp.constructor_impl((float) 40.0);
        // 50 means 50 percent corners, which gives fully rounded ends at any height.
        PillShape = RoundedCornerShapeKt.RoundedCornerShape(50);
        // Button heights alias the touch targets (48 dp and 52 dp), so changing a target also
        // changes these buttons. These lines must stay after the targets are assigned.
        GlassButtonHeight = MinTouchTarget;
        DialogButtonHeight = TallTouchTarget;
        ContentMaxWidth = Dp.constructor_impl((float) 560.0);
        // Twice the single-column width: 2 × 560 = 1120 dp. It must stay after ContentMaxWidth is
        // assigned.
        SplitContentMaxWidth = Dp.constructor_impl(ContentMaxWidth * 2.0f + 0.0f);
        // Spacing scale of 4, 8, 12, 16, 24 and 32 dp. BadgeDefaults and DialogHeaderDefaults read
        // these values, so edits here propagate to them.
        SpaceExtraSmall = Dp.constructor_impl((float) 4.0);
        SpaceSmall = Dp.constructor_impl((float) 8.0);
        SpaceMedium = Dp.constructor_impl((float) 12.0);
        SpaceLarge = Dp.constructor_impl((float) 16.0);
        SpaceExtraLarge = Dp.constructor_impl((float) 24.0);
        SpaceExtraExtraLarge = Dp.constructor_impl((float) 32.0);
    }
}
