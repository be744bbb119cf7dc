/*
 * Defines fixed color constants for Jetpack Compose: two standalone brand colors, then four
 * palettes that give light and dark variants of a themed set and of a monochrome set. Each value
 * is built once, when the class is initialized, by passing an ARGB literal to Compose's
 * Color(long) factory and storing the returned color as a static final long. Every constant has a
 * static getter that returns the same value, so callers may read either one. No field reads
 * another and nothing is ever reassigned, so no call order is needed. The palettes are linked only
 * by values repeated across roles and modes, which are noted at the fields concerned.
 */
package app.landadex.manager.ui.theme;

/**
 * The class is abstract and has only static members, so it is never instantiated and is used
 * purely as a holder of constants. Its simple name is the same as Compose's graphics ColorKt,
 * which would clash on import, so every factory call spells out the full package. Without that,
 * the unqualified Color call would be resolved against this class, which has no such method.
 */
public abstract class ColorKt {

    // Landadex Custom colors
    public static final long LandadexBrandBlue = androidx.compose.ui.graphics.ColorKt.Color(4280179368L);
    /**
     * Unlike the palette fields below, neither brand color has a light, dark or monochrome
     * counterpart. Any screen that uses one gets the same color in every mode.
     */
    public static final long LandadexBrandTeal = androidx.compose.ui.graphics.ColorKt.Color(4278235054L);

    /**
     * Returns the stored field without computing anything. Reading LandadexBrandBlue directly
     * gives the identical value, so the getter and the field can be used interchangeably.
     */
    public static final long getLandadexBrandBlue() {
        return LandadexBrandBlue;
    }

    /**
     * Like the other getter, this only returns the field that was set during class initialization,
     * so repeated calls always give the same value.
     */
    public static final long getLandadexBrandTeal() {
        return LandadexBrandTeal;
    }

    /**
     * This value also appears in theme_light_surfaceTint and theme_dark_inversePrimary. To recolor
     * the light primary role and keep those roles in step, change all three literals. Fields
     * initialize in textual order, but since none reads another, reordering them is harmless.
     */
    public static final long theme_light_primary = androidx.compose.ui.graphics.ColorKt.Color(4278214572L);
    /**
     * The same literal serves onPrimary, onSecondary, onTertiary, onError and
     * surfaceContainerLowest here. The monochrome light onPrimary, onSecondary, onTertiary,
     * surface, surfaceContainerLowest and surfaceBright use it too. Editing only one of these
     * splits roles that currently match.
     */
    public static final long theme_light_onPrimary = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    /**
     * The light primaryContainer equals theme_dark_onPrimaryContainer. The dark palette repeats
     * this swap for secondary, tertiary, error, warning and success: each light container value
     * appears again as the matching dark onContainer value.
     */
    public static final long theme_light_primaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4292142079L);
    public static final long theme_light_onPrimaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4278197305L);
    public static final long theme_light_secondary = androidx.compose.ui.graphics.ColorKt.Color(4283719537L);
    public static final long theme_light_onSecondary = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    public static final long theme_light_secondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4292404216L);
    public static final long theme_light_onSecondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4279311403L);
    public static final long theme_light_tertiary = androidx.compose.ui.graphics.ColorKt.Color(4285355639L);
    public static final long theme_light_onTertiary = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    public static final long theme_light_tertiaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4294367743L);
    public static final long theme_light_onTertiaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4280751152L);
    /**
     * The error group is declared as error, errorContainer, onError, onErrorContainer. That
     * differs from the role, onRole, container, onContainer order of the primary, secondary and
     * tertiary groups. Declaration order has no effect on the values.
     */
    public static final long theme_light_error = androidx.compose.ui.graphics.ColorKt.Color(4290386458L);
    public static final long theme_light_errorContainer = androidx.compose.ui.graphics.ColorKt.Color(4294957782L);
    public static final long theme_light_onError = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    public static final long theme_light_onErrorContainer = androidx.compose.ui.graphics.ColorKt.Color(4282449922L);
    /**
     * The warning role has three fields and no onWarning. Content drawn directly on the warning
     * color has no dedicated field here, so a caller must choose one of the existing colors.
     */
    public static final long theme_light_warning = androidx.compose.ui.graphics.ColorKt.Color(4286339072L);
    public static final long theme_light_warningContainer = androidx.compose.ui.graphics.ColorKt.Color(4294958760L);
    public static final long theme_light_onWarningContainer = androidx.compose.ui.graphics.ColorKt.Color(4280752384L);
    /**
     * Success follows the same three-field pattern as warning, with no onSuccess. Its container
     * value reappears as theme_dark_onSuccessContainer.
     */
    public static final long theme_light_success = androidx.compose.ui.graphics.ColorKt.Color(4280839210L);
    public static final long theme_light_successContainer = androidx.compose.ui.graphics.ColorKt.Color(4289459619L);
    public static final long theme_light_onSuccessContainer = androidx.compose.ui.graphics.ColorKt.Color(4278198788L);
    /**
     * In the light theme, background and surface share one literal, so anything on a surface
     * matches the screen background. The monochrome light palette keeps these two values
     * different.
     */
    public static final long theme_light_background = androidx.compose.ui.graphics.ColorKt.Color(4294835455L);
    /**
     * onBackground and onSurface share this value. The dark palette uses it again for background,
     * surface, inverseOnSurface and surfaceContainerLow, so the light text color becomes the dark
     * base color.
     */
    public static final long theme_light_onBackground = androidx.compose.ui.graphics.ColorKt.Color(4279901214L);
    public static final long theme_light_surface = androidx.compose.ui.graphics.ColorKt.Color(4294835455L);
    public static final long theme_light_onSurface = androidx.compose.ui.graphics.ColorKt.Color(4279901214L);
    public static final long theme_light_surfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4292862699L);
    /**
     * This value doubles as theme_dark_surfaceVariant and theme_dark_outlineVariant. In the other
     * direction, theme_light_outlineVariant equals theme_dark_onSurfaceVariant.
     */
    public static final long theme_light_onSurfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4282599246L);
    public static final long theme_light_outline = androidx.compose.ui.graphics.ColorKt.Color(4285757311L);
    public static final long theme_light_inverseOnSurface = androidx.compose.ui.graphics.ColorKt.Color(4294045940L);
    public static final long theme_light_inverseSurface = androidx.compose.ui.graphics.ColorKt.Color(4281282611L);
    /**
     * inversePrimary here is the same as theme_dark_primary and theme_dark_surfaceTint. Likewise,
     * the light primary is reused as the dark inversePrimary, so the two modes swap these colors.
     */
    public static final long theme_light_inversePrimary = androidx.compose.ui.graphics.ColorKt.Color(4288989695L);
    public static final long theme_light_surfaceTint = androidx.compose.ui.graphics.ColorKt.Color(4278214572L);
    public static final long theme_light_outlineVariant = androidx.compose.ui.graphics.ColorKt.Color(4291020495L);
    /**
     * The scrim literal is identical in the light and dark theme palettes. The monochrome palettes
     * declare no scrim at all.
     */
    public static final long theme_light_scrim = androidx.compose.ui.graphics.ColorKt.Color(4278190080L);
    /**
     * The surface containers run in five tiers from Lowest to Highest, with surfaceBright and
     * surfaceDim beside them. The Lowest tier reuses the onPrimary literal, not a separate tone.
     */
    public static final long theme_light_surfaceContainerLowest = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    public static final long theme_light_surfaceContainerLow = androidx.compose.ui.graphics.ColorKt.Color(4294243319L);
    public static final long theme_light_surfaceContainer = androidx.compose.ui.graphics.ColorKt.Color(4293848561L);
    public static final long theme_light_surfaceContainerHigh = androidx.compose.ui.graphics.ColorKt.Color(4293519596L);
    /**
     * The Highest container tier reuses the literal that the dark palette uses for onBackground,
     * onSurface and inverseSurface.
     */
    public static final long theme_light_surfaceContainerHighest = androidx.compose.ui.graphics.ColorKt.Color(4293124838L);
    public static final long theme_light_surfaceBright = androidx.compose.ui.graphics.ColorKt.Color(4294638077L);
    public static final long theme_light_surfaceDim = androidx.compose.ui.graphics.ColorKt.Color(4292532701L);

    /**
     * Every getter in this block simply returns its same-named light-theme field, in declaration
     * order. A new role needs both a field and a getter to keep the two ways of reading it
     * aligned.
     */
    public static final long getTheme_light_primary() {
        return theme_light_primary;
    }

    public static final long getTheme_light_onPrimary() {
        return theme_light_onPrimary;
    }

    public static final long getTheme_light_primaryContainer() {
        return theme_light_primaryContainer;
    }

    public static final long getTheme_light_onPrimaryContainer() {
        return theme_light_onPrimaryContainer;
    }

    public static final long getTheme_light_secondary() {
        return theme_light_secondary;
    }

    public static final long getTheme_light_onSecondary() {
        return theme_light_onSecondary;
    }

    public static final long getTheme_light_secondaryContainer() {
        return theme_light_secondaryContainer;
    }

    public static final long getTheme_light_onSecondaryContainer() {
        return theme_light_onSecondaryContainer;
    }

    public static final long getTheme_light_tertiary() {
        return theme_light_tertiary;
    }

    public static final long getTheme_light_onTertiary() {
        return theme_light_onTertiary;
    }

    public static final long getTheme_light_tertiaryContainer() {
        return theme_light_tertiaryContainer;
    }

    public static final long getTheme_light_onTertiaryContainer() {
        return theme_light_onTertiaryContainer;
    }

    /**
     * The error getters follow the fields' own error, errorContainer, onError, onErrorContainer
     * order.
     */
    public static final long getTheme_light_error() {
        return theme_light_error;
    }

    public static final long getTheme_light_errorContainer() {
        return theme_light_errorContainer;
    }

    public static final long getTheme_light_onError() {
        return theme_light_onError;
    }

    public static final long getTheme_light_onErrorContainer() {
        return theme_light_onErrorContainer;
    }

    /**
     * Only three warning getters exist, one for each warning field. No onWarning getter exists,
     * because there is no field behind it.
     */
    public static final long getTheme_light_warning() {
        return theme_light_warning;
    }

    public static final long getTheme_light_warningContainer() {
        return theme_light_warningContainer;
    }

    public static final long getTheme_light_onWarningContainer() {
        return theme_light_onWarningContainer;
    }

    public static final long getTheme_light_success() {
        return theme_light_success;
    }

    public static final long getTheme_light_successContainer() {
        return theme_light_successContainer;
    }

    public static final long getTheme_light_onSuccessContainer() {
        return theme_light_onSuccessContainer;
    }

    public static final long getTheme_light_background() {
        return theme_light_background;
    }

    public static final long getTheme_light_onBackground() {
        return theme_light_onBackground;
    }

    public static final long getTheme_light_surface() {
        return theme_light_surface;
    }

    public static final long getTheme_light_onSurface() {
        return theme_light_onSurface;
    }

    public static final long getTheme_light_surfaceVariant() {
        return theme_light_surfaceVariant;
    }

    public static final long getTheme_light_onSurfaceVariant() {
        return theme_light_onSurfaceVariant;
    }

    public static final long getTheme_light_outline() {
        return theme_light_outline;
    }

    public static final long getTheme_light_inverseOnSurface() {
        return theme_light_inverseOnSurface;
    }

    public static final long getTheme_light_inverseSurface() {
        return theme_light_inverseSurface;
    }

    public static final long getTheme_light_inversePrimary() {
        return theme_light_inversePrimary;
    }

    public static final long getTheme_light_surfaceTint() {
        return theme_light_surfaceTint;
    }

    public static final long getTheme_light_outlineVariant() {
        return theme_light_outlineVariant;
    }

    public static final long getTheme_light_scrim() {
        return theme_light_scrim;
    }

    public static final long getTheme_light_surfaceContainerLowest() {
        return theme_light_surfaceContainerLowest;
    }

    public static final long getTheme_light_surfaceContainerLow() {
        return theme_light_surfaceContainerLow;
    }

    public static final long getTheme_light_surfaceContainer() {
        return theme_light_surfaceContainer;
    }

    public static final long getTheme_light_surfaceContainerHigh() {
        return theme_light_surfaceContainerHigh;
    }

    public static final long getTheme_light_surfaceContainerHighest() {
        return theme_light_surfaceContainerHighest;
    }

    public static final long getTheme_light_surfaceBright() {
        return theme_light_surfaceBright;
    }

    public static final long getTheme_light_surfaceDim() {
        return theme_light_surfaceDim;
    }

    /**
     * The dark theme palette has the same 42 roles as the light one. Its primary equals its
     * surfaceTint and also the light inversePrimary.
     */
    public static final long theme_dark_primary = androidx.compose.ui.graphics.ColorKt.Color(4288989695L);
    public static final long theme_dark_onPrimary = androidx.compose.ui.graphics.ColorKt.Color(4278202717L);
    public static final long theme_dark_primaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4278208644L);
    public static final long theme_dark_onPrimaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4292142079L);
    public static final long theme_dark_secondary = androidx.compose.ui.graphics.ColorKt.Color(4290562011L);
    public static final long theme_dark_onSecondary = androidx.compose.ui.graphics.ColorKt.Color(4280693057L);
    public static final long theme_dark_secondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4282206040L);
    public static final long theme_dark_onSecondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4292404216L);
    public static final long theme_dark_tertiary = androidx.compose.ui.graphics.ColorKt.Color(4292460003L);
    public static final long theme_dark_onTertiary = androidx.compose.ui.graphics.ColorKt.Color(4282198342L);
    public static final long theme_dark_tertiaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4283711326L);
    public static final long theme_dark_onTertiaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4294367743L);
    /**
     * The dark error, warning and success groups keep the light palette's role sets, including the
     * missing onWarning and onSuccess. Each onContainer value is the matching light container
     * value.
     */
    public static final long theme_dark_error = androidx.compose.ui.graphics.ColorKt.Color(4294948011L);
    public static final long theme_dark_errorContainer = androidx.compose.ui.graphics.ColorKt.Color(4287823882L);
    public static final long theme_dark_onError = androidx.compose.ui.graphics.ColorKt.Color(4285071365L);
    public static final long theme_dark_onErrorContainer = androidx.compose.ui.graphics.ColorKt.Color(4294957782L);
    public static final long theme_dark_warning = androidx.compose.ui.graphics.ColorKt.Color(4294294856L);
    public static final long theme_dark_warningContainer = androidx.compose.ui.graphics.ColorKt.Color(4284432640L);
    public static final long theme_dark_onWarningContainer = androidx.compose.ui.graphics.ColorKt.Color(4294958760L);
    public static final long theme_dark_success = androidx.compose.ui.graphics.ColorKt.Color(4287682697L);
    public static final long theme_dark_successContainer = androidx.compose.ui.graphics.ColorKt.Color(4279063318L);
    public static final long theme_dark_onSuccessContainer = androidx.compose.ui.graphics.ColorKt.Color(4289459619L);
    /**
     * background, surface, inverseOnSurface and surfaceContainerLow all share this literal. An
     * element colored with surfaceContainerLow therefore gets exactly the background color.
     */
    public static final long theme_dark_background = androidx.compose.ui.graphics.ColorKt.Color(4279901214L);
    /**
     * onBackground, onSurface and inverseSurface are identical here. They also equal
     * theme_light_surfaceContainerHighest.
     */
    public static final long theme_dark_onBackground = androidx.compose.ui.graphics.ColorKt.Color(4293124838L);
    public static final long theme_dark_surface = androidx.compose.ui.graphics.ColorKt.Color(4279901214L);
    public static final long theme_dark_onSurface = androidx.compose.ui.graphics.ColorKt.Color(4293124838L);
    /**
     * surfaceVariant and outlineVariant share one value, which is also the light onSurfaceVariant.
     * Changing it alters both dark roles together.
     */
    public static final long theme_dark_surfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4282599246L);
    public static final long theme_dark_onSurfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4291020495L);
    public static final long theme_dark_outline = androidx.compose.ui.graphics.ColorKt.Color(4287467929L);
    public static final long theme_dark_inverseOnSurface = androidx.compose.ui.graphics.ColorKt.Color(4279901214L);
    public static final long theme_dark_inverseSurface = androidx.compose.ui.graphics.ColorKt.Color(4293124838L);
    public static final long theme_dark_inversePrimary = androidx.compose.ui.graphics.ColorKt.Color(4278214572L);
    public static final long theme_dark_surfaceTint = androidx.compose.ui.graphics.ColorKt.Color(4288989695L);
    public static final long theme_dark_outlineVariant = androidx.compose.ui.graphics.ColorKt.Color(4282599246L);
    public static final long theme_dark_scrim = androidx.compose.ui.graphics.ColorKt.Color(4278190080L);
    /**
     * The dark container tiers have five separate fields from Lowest to Highest. The Low tier
     * coincides with the dark background, so only Lowest, Container, High and Highest differ from
     * it.
     */
    public static final long theme_dark_surfaceContainerLowest = androidx.compose.ui.graphics.ColorKt.Color(4278980113L);
    public static final long theme_dark_surfaceContainerLow = androidx.compose.ui.graphics.ColorKt.Color(4279901214L);
    public static final long theme_dark_surfaceContainer = androidx.compose.ui.graphics.ColorKt.Color(4280164386L);
    public static final long theme_dark_surfaceContainerHigh = androidx.compose.ui.graphics.ColorKt.Color(4280822316L);
    public static final long theme_dark_surfaceContainerHighest = androidx.compose.ui.graphics.ColorKt.Color(4281546039L);
    public static final long theme_dark_surfaceBright = androidx.compose.ui.graphics.ColorKt.Color(4281809212L);
    public static final long theme_dark_surfaceDim = androidx.compose.ui.graphics.ColorKt.Color(4279309334L);

    /**
     * These dark getters mirror the light block one for one and return each field as it is. The
     * value a caller gets depends only on which getter it calls; nothing here selects light or
     * dark.
     */
    public static final long getTheme_dark_primary() {
        return theme_dark_primary;
    }

    public static final long getTheme_dark_onPrimary() {
        return theme_dark_onPrimary;
    }

    public static final long getTheme_dark_primaryContainer() {
        return theme_dark_primaryContainer;
    }

    public static final long getTheme_dark_onPrimaryContainer() {
        return theme_dark_onPrimaryContainer;
    }

    public static final long getTheme_dark_secondary() {
        return theme_dark_secondary;
    }

    public static final long getTheme_dark_onSecondary() {
        return theme_dark_onSecondary;
    }

    public static final long getTheme_dark_secondaryContainer() {
        return theme_dark_secondaryContainer;
    }

    public static final long getTheme_dark_onSecondaryContainer() {
        return theme_dark_onSecondaryContainer;
    }

    public static final long getTheme_dark_tertiary() {
        return theme_dark_tertiary;
    }

    public static final long getTheme_dark_onTertiary() {
        return theme_dark_onTertiary;
    }

    public static final long getTheme_dark_tertiaryContainer() {
        return theme_dark_tertiaryContainer;
    }

    public static final long getTheme_dark_onTertiaryContainer() {
        return theme_dark_onTertiaryContainer;
    }

    public static final long getTheme_dark_error() {
        return theme_dark_error;
    }

    public static final long getTheme_dark_errorContainer() {
        return theme_dark_errorContainer;
    }

    public static final long getTheme_dark_onError() {
        return theme_dark_onError;
    }

    public static final long getTheme_dark_onErrorContainer() {
        return theme_dark_onErrorContainer;
    }

    public static final long getTheme_dark_warning() {
        return theme_dark_warning;
    }

    public static final long getTheme_dark_warningContainer() {
        return theme_dark_warningContainer;
    }

    public static final long getTheme_dark_onWarningContainer() {
        return theme_dark_onWarningContainer;
    }

    public static final long getTheme_dark_success() {
        return theme_dark_success;
    }

    public static final long getTheme_dark_successContainer() {
        return theme_dark_successContainer;
    }

    public static final long getTheme_dark_onSuccessContainer() {
        return theme_dark_onSuccessContainer;
    }

    public static final long getTheme_dark_background() {
        return theme_dark_background;
    }

    public static final long getTheme_dark_onBackground() {
        return theme_dark_onBackground;
    }

    public static final long getTheme_dark_surface() {
        return theme_dark_surface;
    }

    public static final long getTheme_dark_onSurface() {
        return theme_dark_onSurface;
    }

    public static final long getTheme_dark_surfaceVariant() {
        return theme_dark_surfaceVariant;
    }

    public static final long getTheme_dark_onSurfaceVariant() {
        return theme_dark_onSurfaceVariant;
    }

    public static final long getTheme_dark_outline() {
        return theme_dark_outline;
    }

    public static final long getTheme_dark_inverseOnSurface() {
        return theme_dark_inverseOnSurface;
    }

    public static final long getTheme_dark_inverseSurface() {
        return theme_dark_inverseSurface;
    }

    public static final long getTheme_dark_inversePrimary() {
        return theme_dark_inversePrimary;
    }

    public static final long getTheme_dark_surfaceTint() {
        return theme_dark_surfaceTint;
    }

    public static final long getTheme_dark_outlineVariant() {
        return theme_dark_outlineVariant;
    }

    public static final long getTheme_dark_scrim() {
        return theme_dark_scrim;
    }

    public static final long getTheme_dark_surfaceContainerLowest() {
        return theme_dark_surfaceContainerLowest;
    }

    public static final long getTheme_dark_surfaceContainerLow() {
        return theme_dark_surfaceContainerLow;
    }

    public static final long getTheme_dark_surfaceContainer() {
        return theme_dark_surfaceContainer;
    }

    public static final long getTheme_dark_surfaceContainerHigh() {
        return theme_dark_surfaceContainerHigh;
    }

    public static final long getTheme_dark_surfaceContainerHighest() {
        return theme_dark_surfaceContainerHighest;
    }

    public static final long getTheme_dark_surfaceBright() {
        return theme_dark_surfaceBright;
    }

    public static final long getTheme_dark_surfaceDim() {
        return theme_dark_surfaceDim;
    }

    /**
     * The monochrome light palette has 31 roles. It has no error, warning, success or scrim
     * fields, so anything built from it must take those roles from elsewhere. Its primary equals
     * its surfaceTint and the monochrome dark inversePrimary.
     */
    public static final long monochrome_light_primary = androidx.compose.ui.graphics.ColorKt.Color(4283850344L);
    public static final long monochrome_light_onPrimary = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    public static final long monochrome_light_primaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4292731882L);
    public static final long monochrome_light_onPrimaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4279507746L);
    public static final long monochrome_light_secondary = androidx.compose.ui.graphics.ColorKt.Color(4284178800L);
    public static final long monochrome_light_onSecondary = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    public static final long monochrome_light_secondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4292928746L);
    public static final long monochrome_light_onSecondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4279770408L);
    public static final long monochrome_light_tertiary = androidx.compose.ui.graphics.ColorKt.Color(4284506474L);
    public static final long monochrome_light_onTertiary = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    public static final long monochrome_light_tertiaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4293191148L);
    public static final long monochrome_light_onTertiaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4279967012L);
    /**
     * Unlike the light theme, this palette gives background and surface different literals.
     * Surface reuses the onPrimary value, as do surfaceContainerLowest and surfaceBright.
     */
    public static final long monochrome_light_background = androidx.compose.ui.graphics.ColorKt.Color(4294441212L);
    public static final long monochrome_light_onBackground = androidx.compose.ui.graphics.ColorKt.Color(4279835424L);
    public static final long monochrome_light_surface = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    /**
     * onBackground and onSurface share this value. The monochrome dark palette reuses it as
     * inverseOnSurface.
     */
    public static final long monochrome_light_onSurface = androidx.compose.ui.graphics.ColorKt.Color(4279835424L);
    public static final long monochrome_light_surfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4293389041L);
    /**
     * This value reappears as monochrome_dark_surfaceVariant and monochrome_dark_outlineVariant.
     */
    public static final long monochrome_light_onSurfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4282665042L);
    public static final long monochrome_light_outline = androidx.compose.ui.graphics.ColorKt.Color(4285823364L);
    /**
     * outlineVariant directly follows outline here, not surfaceTint as in the theme palettes. Its
     * value equals monochrome_dark_onSurfaceVariant.
     */
    public static final long monochrome_light_outlineVariant = androidx.compose.ui.graphics.ColorKt.Color(4291152338L);
    public static final long monochrome_light_inverseOnSurface = androidx.compose.ui.graphics.ColorKt.Color(4294046455L);
    public static final long monochrome_light_inverseSurface = androidx.compose.ui.graphics.ColorKt.Color(4281217077L);
    /**
     * inversePrimary equals both monochrome_dark_primary and monochrome_dark_surfaceTint.
     */
    public static final long monochrome_light_inversePrimary = androidx.compose.ui.graphics.ColorKt.Color(4291350232L);
    public static final long monochrome_light_surfaceTint = androidx.compose.ui.graphics.ColorKt.Color(4283850344L);
    /**
     * The Lowest tier and surfaceBright both equal surface in this palette, so they cannot be told
     * apart from it. The remaining tiers each have their own literal.
     */
    public static final long monochrome_light_surfaceContainerLowest = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    public static final long monochrome_light_surfaceContainerLow = androidx.compose.ui.graphics.ColorKt.Color(4294112505L);
    public static final long monochrome_light_surfaceContainer = androidx.compose.ui.graphics.ColorKt.Color(4293849591L);
    public static final long monochrome_light_surfaceContainerHigh = androidx.compose.ui.graphics.ColorKt.Color(4293520627L);
    public static final long monochrome_light_surfaceContainerHighest = androidx.compose.ui.graphics.ColorKt.Color(4293125870L);
    public static final long monochrome_light_surfaceBright = androidx.compose.ui.graphics.ColorKt.Color(4294967295L);
    public static final long monochrome_light_surfaceDim = androidx.compose.ui.graphics.ColorKt.Color(4292468197L);

    /**
     * These getters return the monochrome light fields unchanged, one per field and in the same
     * order. Error, warning, success and scrim getters are absent because those fields do not
     * exist.
     */
    public static final long getMonochrome_light_primary() {
        return monochrome_light_primary;
    }

    public static final long getMonochrome_light_onPrimary() {
        return monochrome_light_onPrimary;
    }

    public static final long getMonochrome_light_primaryContainer() {
        return monochrome_light_primaryContainer;
    }

    public static final long getMonochrome_light_onPrimaryContainer() {
        return monochrome_light_onPrimaryContainer;
    }

    public static final long getMonochrome_light_secondary() {
        return monochrome_light_secondary;
    }

    public static final long getMonochrome_light_onSecondary() {
        return monochrome_light_onSecondary;
    }

    public static final long getMonochrome_light_secondaryContainer() {
        return monochrome_light_secondaryContainer;
    }

    public static final long getMonochrome_light_onSecondaryContainer() {
        return monochrome_light_onSecondaryContainer;
    }

    public static final long getMonochrome_light_tertiary() {
        return monochrome_light_tertiary;
    }

    public static final long getMonochrome_light_onTertiary() {
        return monochrome_light_onTertiary;
    }

    public static final long getMonochrome_light_tertiaryContainer() {
        return monochrome_light_tertiaryContainer;
    }

    public static final long getMonochrome_light_onTertiaryContainer() {
        return monochrome_light_onTertiaryContainer;
    }

    public static final long getMonochrome_light_background() {
        return monochrome_light_background;
    }

    public static final long getMonochrome_light_onBackground() {
        return monochrome_light_onBackground;
    }

    public static final long getMonochrome_light_surface() {
        return monochrome_light_surface;
    }

    public static final long getMonochrome_light_onSurface() {
        return monochrome_light_onSurface;
    }

    public static final long getMonochrome_light_surfaceVariant() {
        return monochrome_light_surfaceVariant;
    }

    public static final long getMonochrome_light_onSurfaceVariant() {
        return monochrome_light_onSurfaceVariant;
    }

    public static final long getMonochrome_light_outline() {
        return monochrome_light_outline;
    }

    public static final long getMonochrome_light_outlineVariant() {
        return monochrome_light_outlineVariant;
    }

    public static final long getMonochrome_light_inverseOnSurface() {
        return monochrome_light_inverseOnSurface;
    }

    public static final long getMonochrome_light_inverseSurface() {
        return monochrome_light_inverseSurface;
    }

    public static final long getMonochrome_light_inversePrimary() {
        return monochrome_light_inversePrimary;
    }

    public static final long getMonochrome_light_surfaceTint() {
        return monochrome_light_surfaceTint;
    }

    public static final long getMonochrome_light_surfaceContainerLowest() {
        return monochrome_light_surfaceContainerLowest;
    }

    public static final long getMonochrome_light_surfaceContainerLow() {
        return monochrome_light_surfaceContainerLow;
    }

    public static final long getMonochrome_light_surfaceContainer() {
        return monochrome_light_surfaceContainer;
    }

    public static final long getMonochrome_light_surfaceContainerHigh() {
        return monochrome_light_surfaceContainerHigh;
    }

    public static final long getMonochrome_light_surfaceContainerHighest() {
        return monochrome_light_surfaceContainerHighest;
    }

    public static final long getMonochrome_light_surfaceBright() {
        return monochrome_light_surfaceBright;
    }

    public static final long getMonochrome_light_surfaceDim() {
        return monochrome_light_surfaceDim;
    }

    /**
     * Monochrome dark covers the same 31 roles as monochrome light. Its primary and surfaceTint
     * equal monochrome_light_inversePrimary, and its inversePrimary equals the light primary.
     */
    public static final long monochrome_dark_primary = androidx.compose.ui.graphics.ColorKt.Color(4291350232L);
    public static final long monochrome_dark_onPrimary = androidx.compose.ui.graphics.ColorKt.Color(4280889658L);
    public static final long monochrome_dark_primaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4282271312L);
    public static final long monochrome_dark_onPrimaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4293126383L);
    public static final long monochrome_dark_secondary = androidx.compose.ui.graphics.ColorKt.Color(4291086808L);
    public static final long monochrome_dark_onSecondary = androidx.compose.ui.graphics.ColorKt.Color(4281152061L);
    public static final long monochrome_dark_secondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4282599766L);
    public static final long monochrome_dark_onSecondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4292929010L);
    public static final long monochrome_dark_tertiary = androidx.compose.ui.graphics.ColorKt.Color(4291349459L);
    public static final long monochrome_dark_onTertiary = androidx.compose.ui.graphics.ColorKt.Color(4281282872L);
    public static final long monochrome_dark_tertiaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4282796114L);
    public static final long monochrome_dark_onTertiaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4293257199L);
    /**
     * Here background equals surfaceDim rather than surface. Surface has its own literal, unlike
     * theme_dark, where background and surface match.
     */
    public static final long monochrome_dark_background = androidx.compose.ui.graphics.ColorKt.Color(4278914064L);
    /**
     * onBackground, onSurface and inverseSurface all share this value.
     */
    public static final long monochrome_dark_onBackground = androidx.compose.ui.graphics.ColorKt.Color(4293191404L);
    public static final long monochrome_dark_surface = androidx.compose.ui.graphics.ColorKt.Color(4279440408L);
    public static final long monochrome_dark_onSurface = androidx.compose.ui.graphics.ColorKt.Color(4293191404L);
    /**
     * surfaceVariant and outlineVariant share one value, which is the monochrome light
     * onSurfaceVariant. onSurfaceVariant, in turn, is the monochrome light outlineVariant.
     */
    public static final long monochrome_dark_surfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4282665042L);
    public static final long monochrome_dark_onSurfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4291152338L);
    public static final long monochrome_dark_outline = androidx.compose.ui.graphics.ColorKt.Color(4287533724L);
    public static final long monochrome_dark_outlineVariant = androidx.compose.ui.graphics.ColorKt.Color(4282665042L);
    public static final long monochrome_dark_inverseOnSurface = androidx.compose.ui.graphics.ColorKt.Color(4279835424L);
    public static final long monochrome_dark_inverseSurface = androidx.compose.ui.graphics.ColorKt.Color(4293191404L);
    public static final long monochrome_dark_inversePrimary = androidx.compose.ui.graphics.ColorKt.Color(4283850344L);
    public static final long monochrome_dark_surfaceTint = androidx.compose.ui.graphics.ColorKt.Color(4291350232L);
    /**
     * All five container tiers and surfaceBright have distinct literals in this palette. No tier
     * coincides with background or surface.
     */
    public static final long monochrome_dark_surfaceContainerLowest = androidx.compose.ui.graphics.ColorKt.Color(4278585098L);
    public static final long monochrome_dark_surfaceContainerLow = androidx.compose.ui.graphics.ColorKt.Color(4279308822L);
    public static final long monochrome_dark_surfaceContainer = androidx.compose.ui.graphics.ColorKt.Color(4279703838L);
    public static final long monochrome_dark_surfaceContainerHigh = androidx.compose.ui.graphics.ColorKt.Color(4280295976L);
    public static final long monochrome_dark_surfaceContainerHighest = androidx.compose.ui.graphics.ColorKt.Color(4281019957L);
    public static final long monochrome_dark_surfaceBright = androidx.compose.ui.graphics.ColorKt.Color(4281875267L);
    public static final long monochrome_dark_surfaceDim = androidx.compose.ui.graphics.ColorKt.Color(4278914064L);

    /**
     * This final getter block mirrors the monochrome dark fields one for one. Each method returns
     * the value computed at class initialization, with no lookup or mode check.
     */
    public static final long getMonochrome_dark_primary() {
        return monochrome_dark_primary;
    }

    public static final long getMonochrome_dark_onPrimary() {
        return monochrome_dark_onPrimary;
    }

    public static final long getMonochrome_dark_primaryContainer() {
        return monochrome_dark_primaryContainer;
    }

    public static final long getMonochrome_dark_onPrimaryContainer() {
        return monochrome_dark_onPrimaryContainer;
    }

    public static final long getMonochrome_dark_secondary() {
        return monochrome_dark_secondary;
    }

    public static final long getMonochrome_dark_onSecondary() {
        return monochrome_dark_onSecondary;
    }

    public static final long getMonochrome_dark_secondaryContainer() {
        return monochrome_dark_secondaryContainer;
    }

    public static final long getMonochrome_dark_onSecondaryContainer() {
        return monochrome_dark_onSecondaryContainer;
    }

    public static final long getMonochrome_dark_tertiary() {
        return monochrome_dark_tertiary;
    }

    public static final long getMonochrome_dark_onTertiary() {
        return monochrome_dark_onTertiary;
    }

    public static final long getMonochrome_dark_tertiaryContainer() {
        return monochrome_dark_tertiaryContainer;
    }

    public static final long getMonochrome_dark_onTertiaryContainer() {
        return monochrome_dark_onTertiaryContainer;
    }

    public static final long getMonochrome_dark_background() {
        return monochrome_dark_background;
    }

    public static final long getMonochrome_dark_onBackground() {
        return monochrome_dark_onBackground;
    }

    public static final long getMonochrome_dark_surface() {
        return monochrome_dark_surface;
    }

    public static final long getMonochrome_dark_onSurface() {
        return monochrome_dark_onSurface;
    }

    public static final long getMonochrome_dark_surfaceVariant() {
        return monochrome_dark_surfaceVariant;
    }

    public static final long getMonochrome_dark_onSurfaceVariant() {
        return monochrome_dark_onSurfaceVariant;
    }

    public static final long getMonochrome_dark_outline() {
        return monochrome_dark_outline;
    }

    public static final long getMonochrome_dark_outlineVariant() {
        return monochrome_dark_outlineVariant;
    }

    public static final long getMonochrome_dark_inverseOnSurface() {
        return monochrome_dark_inverseOnSurface;
    }

    public static final long getMonochrome_dark_inverseSurface() {
        return monochrome_dark_inverseSurface;
    }

    public static final long getMonochrome_dark_inversePrimary() {
        return monochrome_dark_inversePrimary;
    }

    public static final long getMonochrome_dark_surfaceTint() {
        return monochrome_dark_surfaceTint;
    }

    public static final long getMonochrome_dark_surfaceContainerLowest() {
        return monochrome_dark_surfaceContainerLowest;
    }

    public static final long getMonochrome_dark_surfaceContainerLow() {
        return monochrome_dark_surfaceContainerLow;
    }

    public static final long getMonochrome_dark_surfaceContainer() {
        return monochrome_dark_surfaceContainer;
    }

    public static final long getMonochrome_dark_surfaceContainerHigh() {
        return monochrome_dark_surfaceContainerHigh;
    }

    public static final long getMonochrome_dark_surfaceContainerHighest() {
        return monochrome_dark_surfaceContainerHighest;
    }

    public static final long getMonochrome_dark_surfaceBright() {
        return monochrome_dark_surfaceBright;
    }

    /**
     * surfaceDim shares its value with monochrome_dark_background, so this getter and
     * getMonochrome_dark_background return equal colors.
     */
    public static final long getMonochrome_dark_surfaceDim() {
        return monochrome_dark_surfaceDim;
    }
}
