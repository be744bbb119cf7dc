/*
 * Keeps one scale of dp sizes, radii and spacing; several values derive from others, so editing a
 * base value moves its dependents.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared design constants for sizes, corners and spacing.
 */
object Defaults {
    val CardElevation: Dp = 2.dp

    // Corner radii.
    val CornerExtraSmall: Dp = 4.dp
    val CornerSmall: Dp = 8.dp
    val CornerMedium: Dp = 12.dp
    val CornerLarge: Dp = 16.dp
    val CornerLargeIncreased: Dp = 20.dp
    val CornerExtraLarge: Dp = 28.dp

    val IconSize: Dp = 24.dp
    val IconSizeSmall: Dp = 20.dp

    // Minimum touch targets.
    val MinTouchTarget: Dp = 48.dp
    val TallTouchTarget: Dp = 52.dp

    // Pill-shaped sizes.
    val PillHeight: Dp = 36.dp
    val PillHeightLarge: Dp = 40.dp

    /**
     * RoundedCornerShape(50) rounds each corner by half the shorter side, giving a full pill at
     * any height.
     */
    val PillShape: RoundedCornerShape = RoundedCornerShape(50)

    /**
     * Follows MinTouchTarget, so glass buttons are 48 dp tall; DialogButtonHeight likewise follows
     * TallTouchTarget at 52 dp.
     */
    val GlassButtonHeight: Dp = MinTouchTarget
    val DialogButtonHeight: Dp = TallTouchTarget
    val ContentMaxWidth: Dp = 560.dp

    /**
     * Twice ContentMaxWidth: 560 dp × 2 gives 1120 dp, wide enough for two 560 dp columns.
     */
    val SplitContentMaxWidth: Dp = ContentMaxWidth * 2f

    /**
     * Spacing steps run 4, 8, 12, 16, 24 and 32 dp; BadgeDefaults references these rather than raw
     * numbers.
     */
    val SpaceExtraSmall: Dp = 4.dp
    val SpaceSmall: Dp = 8.dp
    val SpaceMedium: Dp = 12.dp
    val SpaceLarge: Dp = 16.dp
    val SpaceExtraLarge: Dp = 24.dp
    val SpaceExtraExtraLarge: Dp = 32.dp

    // The same values under the lower-case names many screens read.
    val spaceExtraSmall: Dp @JvmName("spaceExtraSmall") get() = SpaceExtraSmall
    /**
     * Each getter reads its capitalised value on every call, so the two names cannot drift apart.
     */
    val spaceSmall: Dp @JvmName("spaceSmall") get() = SpaceSmall
    val spaceMedium: Dp @JvmName("spaceMedium") get() = SpaceMedium
    val spaceLarge: Dp @JvmName("spaceLarge") get() = SpaceLarge
    val spaceExtraLarge: Dp @JvmName("spaceExtraLarge") get() = SpaceExtraLarge
    val cornerMedium: Dp @JvmName("cornerMedium") get() = CornerMedium
    val cornerLarge: Dp @JvmName("cornerLarge") get() = CornerLarge
    val cornerLargeIncreased: Dp @JvmName("cornerLargeIncreased") get() = CornerLargeIncreased
    val iconSize: Dp @JvmName("iconSize") get() = IconSize
    val iconSizeSmall: Dp @JvmName("iconSizeSmall") get() = IconSizeSmall
    val pillHeightLarge: Dp @JvmName("pillHeightLarge") get() = PillHeightLarge
    val pillShape: RoundedCornerShape @JvmName("pillShape") get() = PillShape
    val contentMaxWidth: Dp @JvmName("contentMaxWidth") get() = ContentMaxWidth
    val splitContentMaxWidth: Dp @JvmName("splitContentMaxWidth") get() = SplitContentMaxWidth
}
